package com.calverex.smart.earphone.enhance.api.bean

/** One device file as the download lists show it: timeStamp in seconds, fileDuring in seconds. */
data class FileDigest(
    var fileId: Long = -1,
    var progress: Double = 0.0,
    var timeStamp: Long = 0,
    var fileName: String = "",
    var fileDuring: Long = 0,
)
