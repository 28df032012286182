package com.calverex.smart.earphone.enhance.api.bean

/** One device file as the download lists show it: timeStamp in seconds, fileDuring in seconds. */
data class FileDigest(
    @JvmField var fileId: Long = -1,
    @JvmField var progress: Double = 0.0,
    @JvmField var timeStamp: Long = 0,
    @JvmField var fileName: String = "",
    @JvmField var fileDuring: Long = 0,
) {
    /** The kind of device file (0 recording). */
    @JvmField var fileType: Int = 0
}
