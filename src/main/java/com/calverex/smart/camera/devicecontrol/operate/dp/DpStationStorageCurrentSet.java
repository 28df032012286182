/*
 * Binds the current-storage data point, code current_storage, to the STATION_STORAGE_CUR_SET
 * action, while value handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 当前存储
 */
public class DpStationStorageCurrentSet extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "current_storage";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_STORAGE_CUR_SET;
    }

    public DpStationStorageCurrentSet(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
