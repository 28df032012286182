package com.calverex.smart.earphone.enhance.api.bean

/** A record's transcription, summary and translation states to store. */
class FileTransferItem {
    var fileId: Long = 0
    var transfer: Int? = null
    var summary: Int? = null
    var translate: Int? = null

    override fun toString(): String = "FileTransferItem(fileId=$fileId, transfer=$transfer, summary=$summary, translate=$translate)"
}
