/*
 * Adapts a plain result callback to a record callback: success hands the stored DeviceInfoBean to
 * it, and errors forward code and message unchanged. Unlike StartDeviceCallback, an error triggers
 * nothing further.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.sdk.api.IResultCallback

internal class ResumeDeviceCallback(
    private val back: IRecordCallBack<DeviceInfoBean>,
    private val bean: DeviceInfoBean
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e("EarphonePro1v1RecordManager", "start onError")
        back.onError(code, error)
    }

    override fun onSuccess() {
        L.i("EarphonePro1v1RecordManager", "start onSuccess")
        back.onSuccess(bean)
    }
}
