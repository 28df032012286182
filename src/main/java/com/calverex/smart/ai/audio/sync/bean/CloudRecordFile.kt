/*
 * Mutable holder for one cloud record, with the same fields as the local record plus
 * audioObjectKey.
 */
package com.calverex.smart.ai.audio.sync.bean

/**
 * A record as the cloud keeps it: its metadata and the key of its synced audio.
 */
class CloudRecordFile {
    /**
     * Starts empty rather than null, so the id is never null.
     */
    var recordId: String = ""
    var name: String? = null
    var deviceId: String? = null
    var duration: Long? = null
    var recordType: Int? = null
    var amplitude: String? = null
    var audioLang: String? = null
    var translateLang: String? = null
    var transferResult: String? = null
    var summaryResult: String? = null
    var imageUrl: String? = null
    var storageKey: String? = null
    var fileName: String? = null
    var audioObjectKey: String? = null
    /**
     * The three state codes start at 0 until they are set.
     */
    var transferState: Int = 0
    var summaryState: Int = 0
    var translateState: Int = 0
    var createAt: Long? = null
    var updateAt: Long? = null

    /**
     * Prints only the id, name and updateAt, which keeps log lines short.
     */
    override fun toString(): String = "CloudRecordFile(recordId=$recordId, name=$name, updateAt=$updateAt)"
}
