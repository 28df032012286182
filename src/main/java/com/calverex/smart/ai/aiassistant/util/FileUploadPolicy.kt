package com.calverex.smart.ai.aiassistant.util

import java.io.Serializable

/**
 * Which files a chat may attach: whether the file entry shows, how many files, how large each,
 * and which extensions.
 */
data class FileUploadPolicy(
    val showFileEntry: Boolean,
    val maxFileCount: Int,
    val maxBytesPerFile: Long,
    val allowedExtensions: Set<String>,
) : Serializable {

    companion object {
        @JvmStatic
        fun createDefault() = FileUploadPolicy(
            showFileEntry = true,
            maxFileCount = 5,
            maxBytesPerFile = 20L * 1024 * 1024,
            allowedExtensions = SupportedFileMimeTypeMapper.extensions(),
        )
    }
}
