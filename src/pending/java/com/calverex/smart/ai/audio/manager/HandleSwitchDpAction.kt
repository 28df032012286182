/*
 * Handles a switch data point reply only when its first four characters equal the random number
 * stored for the device. A mismatch, or no stored number, is ignored without calling any listener.
 * On a match it stores parseDpValue's result in masterDevMap, even if parsing the UUIDs later
 * fails. If both UUIDs parse, it stores the pair and passes a DeviceInfoBean to the switch
 * listener; otherwise that listener gets error 10001.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean

class HandleSwitchDpAction(
    private val dpValue: String,
    private val deviceId: String
) : () -> Unit {
    override fun invoke() {
        // The first four characters must echo the random number sent for this device
        val randomNumber = dpValue.substring(0, 4)
        L.i("EarphonePro1v1RecordManager", "randomNumber:$randomNumber")
        val sendRandom = EarphonePro1v1RecordManager.instance.sendRandomMap[deviceId]
        L.i("EarphonePro1v1RecordManager", "sendRandom:$sendRandom")
        if (sendRandom != null && sendRandom == randomNumber) {
            val pair = EarphonePro1v1RecordManager.instance.parseDpPair(dpValue)
            EarphonePro1v1RecordManager.instance.masterDevMap[deviceId] =
                EarphonePro1v1RecordManager.instance.parseDpValue(dpValue)
            L.i("EarphonePro1v1RecordManager", "pair:$pair")
            if (pair.first != null && pair.second != null) {
                // Both halves were checked non-null on the line above, so the cast to a pair of
                // non-null strings holds.
                @Suppress("UNCHECKED_CAST")
                EarphonePro1v1RecordManager.instance.deviceUUIDMap[deviceId] = pair as Pair<String, String>
                val bean = DeviceInfoBean(pair.first, pair.second, deviceId)
                EarphonePro1v1RecordManager.instance.switchListenerMap[deviceId]?.onSuccess(bean)
            } else {
                L.i("EarphonePro1v1RecordManager", "uuid=null,left:${pair.first},right:${pair.second}")
                EarphonePro1v1RecordManager.instance.switchListenerMap[deviceId]?.onError("10001", "switch 1v1 mode failed")
            }
        }
    }
}
