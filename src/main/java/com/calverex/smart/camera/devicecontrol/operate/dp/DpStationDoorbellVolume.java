/*
 * Binds the base-station doorbell volume to data-point code ipc_doorbell_volume and reports it
 * under the STATION_DOORBELL_VOLUME action, while value handling and event sending are inherited
 * unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站门铃音量
 */
public class DpStationDoorbellVolume extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "ipc_doorbell_volume";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_DOORBELL_VOLUME;
    }

    public DpStationDoorbellVolume(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
