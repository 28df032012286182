/*
 * Continues a record request once the MODE_SWITCH_DP step reports success. It connects the device
 * and hands over a ConnectDevStartRecordSuccessCallback that carries the original callback, the
 * returned record and the mode. A failure goes to the original callback and is then logged.
 */
package com.calverex.smart.ai.audio.manager

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean

class ConnectDevStartRecordCallback(
    private val back: IRecordCallBack<DeviceInfoBean>,
    private val devId: String,
    private val mode: Int
) : IRecordCallBack<DeviceInfoBean> {
    override fun onSuccess(record: DeviceInfoBean) {
        L.i("EarphonePro1v1RecordManager", "MODE_SWITCH_DP success,record:${JSON.toJSONString(record)}")
        // This removes the status listener under the record's device id before connecting. The
        // next callback adds listeners under the left and right UUIDs instead.
        EarphonePro1v1RecordManager.instance.removeDeviceStatusListener(record.deviceId)
        EarphonePro1v1RecordManager.instance.connectDevice(devId, record, ConnectDevStartRecordSuccessCallback(back, record, mode))
    }

    override fun onError(code: String?, error: String?) {
        back.onError(code, error)
        L.e("EarphonePro1v1RecordManager", "MODE_SWITCH_DP onError")
    }
}
