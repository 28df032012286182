/*
 * Binds the base-station storage status data point, code storage_status, to the STATION_SD_STATUS
 * action, while value handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description SD卡状态
 */
public class DpStationSDStatus extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "storage_status";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SD_STATUS;
    }

    public DpStationSDStatus(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
