/*
 * Mutable download snapshot that sorts FileDigest entries into waiting, failed, transform and
 * successed lists, with curFile and downloadedFileProgress for the file under way. The lists are
 * non-null and start empty. toString prints only their sizes, so a log line stays short however
 * many files there are.
 */
package com.calverex.smart.earphone.enhance.api.bean

/** The files of a download by state; size counts those that ended, total all. speed in KB/s. */
class OfflineFilesResponse {
    @JvmField var channel: Int = 0
    @JvmField var speed: Double? = null
    @JvmField var total: Int? = null
    @JvmField var size: Int? = null
    @JvmField var downloadedFileProgress: Double = 0.0
    @JvmField var curFile: FileDigest? = null
    @JvmField var files_waiting: MutableList<FileDigest> = mutableListOf()
    @JvmField var files_failed: MutableList<FileDigest> = mutableListOf()
    @JvmField var files_transform: MutableList<FileDigest> = mutableListOf()
    @JvmField var files_successed: MutableList<FileDigest> = mutableListOf()

    override fun toString(): String =
        "OfflineFilesResponse(channel=$channel, speed=$speed, total=$total, size=$size, curFile=$curFile, waiting=${files_waiting.size}, failed=${files_failed.size}, transform=${files_transform.size}, successed=${files_successed.size})"
}
