/*
 * Handles a record-start data point value. A four-character value whose last character isn't "0"
 * fails the uuid's control listener with 10061; values of any other length skip that check.
 * Otherwise it posts the characters at indexes 2 and 1 as recordType and audioFormat in an
 * app_record_start_mes event, signals success and starts the heartbeat.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.DeviceResponseEvent
import java.util.concurrent.ConcurrentHashMap

class HandleRecordDpStartAction(
    private val dpValue: String,
    private val uuid: String,
    private val devId: String
) : () -> Unit {
    override fun invoke() {
        if (dpValue.length == 4) {
            if (dpValue.substring(3, 4) != "0") {
                EarphonePro1v1RecordManager.instance.controlListenerMap[uuid]?.onError("10061", "Device error")
                return
            }
        }
        val map = ConcurrentHashMap<String, String>()
        // The value needs at least three characters or substring throws. For "0120", recordType is
        // "2" and audioFormat is "1".
        map["recordType"] = dpValue.substring(2, 3)
        map["audioFormat"] = dpValue.substring(1, 2)
        val recordType = map["recordType"]
        val audioFormat = map["audioFormat"]
        L.i("EarphonePro1v1RecordManager", "recordType:$recordType,audioFormat:$audioFormat")
        ThingSmartSdk.getEventBus().post(
            DeviceResponseEvent(devId, "app_record_start_mes", map)
        )
        EarphonePro1v1RecordManager.instance.controlListenerMap[uuid]?.onSuccess()
        EarphonePro1v1RecordManager.instance.startHeartbeat(devId, uuid)
        L.i("EarphonePro1v1RecordManager", "start success callback")
    }
}
