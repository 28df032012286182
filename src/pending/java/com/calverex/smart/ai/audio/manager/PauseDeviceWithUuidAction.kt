/*
 * Lambda that passes the device id, uuid and result listener unchanged to the manager's
 * pauseDevice.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.sdk.api.IResultCallback

val PauseDeviceWithUuidAction = { deviceId: String, uuid: String, resultListener: IResultCallback ->
    EarphonePro1v1RecordManager.instance.pauseDevice(deviceId, uuid, resultListener)
}
