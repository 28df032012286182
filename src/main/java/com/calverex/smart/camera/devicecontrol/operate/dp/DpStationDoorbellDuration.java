/*
 * Binds the base-station doorbell ring duration to data-point code ipc_ring_time and reports it
 * under the STATION_DOORBELL_DURATION action, while value handling and event sending are inherited
 * unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 基站门铃持续时间
 */
public class DpStationDoorbellDuration extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "ipc_ring_time";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_DOORBELL_DURATION;
    }

    public DpStationDoorbellDuration(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
