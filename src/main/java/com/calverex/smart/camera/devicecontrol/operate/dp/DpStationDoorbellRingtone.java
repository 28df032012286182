/*
 * Binds the base-station doorbell ringtone to data-point code ipc_doorbell and reports it under
 * the STATION_DOORBELL_RINGTONE action, while value handling and event sending are inherited
 * unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站门铃铃声
 */
public class DpStationDoorbellRingtone extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "ipc_doorbell";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_DOORBELL_RINGTONE;
    }

    public DpStationDoorbellRingtone(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
