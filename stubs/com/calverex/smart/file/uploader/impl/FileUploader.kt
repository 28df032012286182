// Stands in for the maker's file upload SDK: a file's bytes are kept in memory under an address made for them, which the upload answers.
package com.calverex.smart.file.uploader.impl

import com.calverex.smart.android.network.ThingCloud
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

open class FileUploader(
    private val bizType: String,
    private val file: File,
    imageDelayTime: Float,
    imagePollMaxCount: Int,
) {

    open fun getContentType(): String = "application/octet-stream"

    /**
     * Uploads the file on the caller's thread; the callback hears its address or why it failed.
     */
    fun upload(callback: UploadCallback) {
        if (!file.isFile) {
            callback.onFailure(FILE_NOT_FOUND, "no file ${file.name}")
            return
        }
        val url = "https://${ThingCloud.HOST}/files/$bizType/${sequence.incrementAndGet()}/${file.name}"
        store[url] = UploadedFile(file.name, getContentType(), file.readBytes())
        callback.onSuccess(url)
    }

    interface UploadCallback {
        fun onSuccess(url: String)

        fun onFailure(errorCode: String, errorMsg: String)
    }

    class UploadedFile(val name: String, val contentType: String, val bytes: ByteArray)

    companion object {
        const val FILE_NOT_FOUND = "FILE_NOT_FOUND"
        private val store = ConcurrentHashMap<String, UploadedFile>()
        private val sequence = AtomicLong()

        @JvmStatic
        fun uploaded(url: String): UploadedFile? = store[url]
    }
}
