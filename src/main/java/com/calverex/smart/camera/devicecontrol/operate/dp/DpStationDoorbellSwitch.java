/*
 * Binds the base-station doorbell on/off switch to data-point code ipc_doorbell_switch and reports
 * it under the STATION_DOORBELL_SWITCH action, while value handling and event sending are
 * inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站门铃开关
 */
public class DpStationDoorbellSwitch extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "ipc_doorbell_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_DOORBELL_SWITCH;
    }

    public DpStationDoorbellSwitch(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
