/*
 * Stops recording on one device by passing device id, uuid and listener to the manager's
 * stopRecordOf.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.sdk.api.IResultCallback

internal object StopDeviceAction : Function3<String, String, IResultCallback, Unit> {
    override fun invoke(deviceId: String, uuid: String, resultListener: IResultCallback) {
        EarphonePro1v1RecordManager.stopRecordOf(EarphonePro1v1RecordManager.instance, deviceId, uuid, resultListener)
    }
}
