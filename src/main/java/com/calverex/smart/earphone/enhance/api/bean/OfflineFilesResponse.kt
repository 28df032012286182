package com.calverex.smart.earphone.enhance.api.bean

/** The files of a download by state; size counts those that ended, total all. speed in KB/s. */
class OfflineFilesResponse {
    var channel: Int = 0
    var speed: Double? = null
    var total: Int? = null
    var size: Int? = null
    var downloadedFileProgress: Double = 0.0
    var curFile: FileDigest? = null
    var files_waiting: MutableList<FileDigest> = mutableListOf()
    var files_failed: MutableList<FileDigest> = mutableListOf()
    var files_transform: MutableList<FileDigest> = mutableListOf()
    var files_successed: MutableList<FileDigest> = mutableListOf()

    override fun toString(): String =
        "OfflineFilesResponse(channel=$channel, speed=$speed, total=$total, size=$size, curFile=$curFile, waiting=${files_waiting.size}, failed=${files_failed.size}, transform=${files_transform.size}, successed=${files_successed.size})"
}
