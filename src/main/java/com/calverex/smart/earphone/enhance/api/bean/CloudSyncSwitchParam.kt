package com.calverex.smart.earphone.enhance.api.bean

/**
 * The cloud sync switch: on or off, the networks it syncs on (SyncType's value) and when it was set.
 */
class CloudSyncSwitchParam {
    var enabled: Boolean = false
    var syncType: Int? = null
    var modifyTime: Long = -1L

    override fun toString(): String {
        return "CloudSyncSwitchParam(enabled=$enabled, syncType=$syncType, modifyTime=$modifyTime)"
    }
}
