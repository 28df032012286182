/*
 * Binds the base-station storage format data point, code storage_format, to the STATION_SD_FORMAT
 * action; all value handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpStationSDFormat extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "storage_format";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SD_FORMAT;
    }

    public DpStationSDFormat(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
