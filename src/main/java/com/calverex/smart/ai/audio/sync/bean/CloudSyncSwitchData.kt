package com.calverex.smart.ai.audio.sync.bean

/**
 * The cloud's sync switch: updateTime is -1 while the switch was never set.
 */
class CloudSyncSwitchData {
    var enabled: Boolean = false
    var syncType: String? = null
    var updateTime: Long = -1L
}
