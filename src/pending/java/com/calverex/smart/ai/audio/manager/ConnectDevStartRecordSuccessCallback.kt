/*
 * Runs once the device connection succeeds. It registers status listeners for the bean's left and
 * right UUIDs, then starts or resumes the device, and either path reports to the original record
 * callback. A connection error is passed straight to that callback.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.sdk.api.IResultCallback

class ConnectDevStartRecordSuccessCallback(
    private val back: IRecordCallBack<DeviceInfoBean>,
    private val bean: DeviceInfoBean,
    private val mode: Int
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        back.onError(code, error)
        L.e("EarphonePro1v1RecordManager", "connect onError")
    }

    override fun onSuccess() {
        L.i("EarphonePro1v1RecordManager", "connect success  ")
        EarphonePro1v1RecordManager.instance.addDeviceStatusListener(bean.leftUUID)
        EarphonePro1v1RecordManager.instance.addDeviceStatusListener(bean.rightUUID)
        // Only 0 starts the device; any other value, such as 1 or 2, resumes it.
        if (mode == 0) {
            EarphonePro1v1RecordManager.instance.startDevice(bean, back)
        } else {
            EarphonePro1v1RecordManager.instance.resumeDevice(bean, back)
        }
    }
}
