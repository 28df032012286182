/*
 * Binds the storage unmount data point, code storage_umount, to the STATION_SD_UMOUNT action,
 * while value handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description 卸载sd卡
 */
public class DpStationSDUmount extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "storage_umount";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SD_UMOUNT;
    }

    public DpStationSDUmount(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
