/*
 * Binds the supported-storage data point, code supported_storage, to the STATION_STORAGE_SUPPORT
 * action, while value handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 支持的存储
 */
public class DpStationStorageSupportType extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "supported_storage";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_STORAGE_SUPPORT;
    }

    public DpStationStorageSupportType(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
