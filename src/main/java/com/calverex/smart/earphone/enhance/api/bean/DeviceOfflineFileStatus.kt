package com.calverex.smart.earphone.enhance.api.bean

/** A device's offline file download: status 0 idle, 1 working, 2 finished. */
class DeviceOfflineFileStatus {
    @JvmField var status: Int = 0
    @JvmField var sessionId: Long = 0
    @JvmField var errorCode: Int? = null
    @JvmField var response: OfflineFilesResponse = OfflineFilesResponse()

    override fun toString(): String = "DeviceOfflineFileStatus(status=$status, sessionId=$sessionId, errorCode=$errorCode, response=$response)"
}
