/*
 * Reports the result of starting a device to a record callback, handing over the stored
 * DeviceInfoBean on success and forwarding code and message on error.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.sdk.api.IResultCallback

internal class StartDeviceCallback(
    private val back: IRecordCallBack<DeviceInfoBean>,
    private val bean: DeviceInfoBean
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e("EarphonePro1v1RecordManager", "start onError")
        back.onError(code, error)
        // This runs after back.onError, so the caller is notified before the heartbeat for the
        // bean's device is stopped.
        EarphonePro1v1RecordManager.instance.stopHeartbeatDouble(bean.deviceId)
    }

    override fun onSuccess() {
        L.i("EarphonePro1v1RecordManager", "start onSuccess")
        back.onSuccess(bean)
    }
}
