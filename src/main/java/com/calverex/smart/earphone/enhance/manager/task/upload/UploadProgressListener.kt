package com.calverex.smart.earphone.enhance.manager.task.upload

/**
 * Progress of a file upload over the whole file.
 */
interface UploadProgressListener {
    fun onProgress(uploaded: Long, total: Long, percent: Int, done: Boolean)
}
