/*
 * Uploads a file under a business type through the library uploader, passing image polling delay
 * and count upward and always declaring generic binary content.
 */
package com.calverex.smart.ai.aiassistant.util.upload

import androidx.annotation.Keep
import java.io.File

@Keep
class FileUploader(bizType: String, file: File, private val imageDelayTime: Float = 2f,
                   private val imagePollMaxCount: Int = 5) : com.calverex.smart.file.uploader.impl.FileUploader(bizType, file, imageDelayTime, imagePollMaxCount) {
    /**
     * Gives Java callers the two-argument form, since Kotlin default parameters are not visible to
     * Java.
     */
    constructor(bizType: String, file: File) : this(bizType, file, 2f, 5)

    /**
     * Ignores the file's real type.
     */
    override fun getContentType(): String {
        return "application/octet-stream"
    }
}
