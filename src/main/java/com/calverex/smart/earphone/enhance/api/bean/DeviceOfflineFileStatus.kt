package com.calverex.smart.earphone.enhance.api.bean

/** A device's offline file download: status 0 idle, 1 working, 2 finished. */
class DeviceOfflineFileStatus {
    var status: Int = 0
    var sessionId: Long = 0
    var errorCode: Int? = null
    var response: OfflineFilesResponse = OfflineFilesResponse()

    override fun toString(): String = "DeviceOfflineFileStatus(status=$status, sessionId=$sessionId, errorCode=$errorCode, response=$response)"
}
