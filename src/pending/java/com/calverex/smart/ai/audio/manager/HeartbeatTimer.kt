/*
 * Sends one heartbeat: it looks up the device's record_control dp id, publishes that id with the
 * value "4" under the given uuid, and suspends until the publish completes.
 */
package com.calverex.smart.ai.audio.manager

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L

/**
 * 心跳：向设备的record_control dp发送值"4"
 */
internal suspend fun heartbeatTimer(deviceId: String, uuid: String) {
    // Any exception from the lookup or the publish is caught and logged here, so a failed
    // heartbeat does not reach the caller.
    try {
        val dpId = EarphonePro1v1RecordManager.getDpIdOf(EarphonePro1v1RecordManager.instance, deviceId, "record_control")
        // An empty id means no record_control dp was found, so only a warning is logged.
        if (dpId.isNotEmpty()) {
            // Example: dp id "3" gives dps {"3":"4"}.
            val dps = JSON.toJSONString(mutableMapOf<String, Any>(dpId to "4"))
            L.i("EarphonePro1v1RecordManager", "startHeartbeat uuid:$uuid dps:$dps")
            EarphonePro1v1RecordManager.publishDpsSuspendOf(
                EarphonePro1v1RecordManager.instance,
                uuid,
                dps
            )
            L.i("EarphonePro1v1RecordManager", "heartbeat publishDps uuid:$uuid")
        } else {
            L.w("EarphonePro1v1RecordManager", "Cannot send heartbeat, dpId for RECORD_DP not found for device: $deviceId")
        }
    } catch (e: Exception) {
        L.i("EarphonePro1v1RecordManager", "heartbeat publishDps uuid:$uuid failed: ${e.message}")
    }
}
