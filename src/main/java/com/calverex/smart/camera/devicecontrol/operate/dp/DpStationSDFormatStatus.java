/*
 * Binds the storage format status data point, code storage_format_status, to the action
 * STATION_SD_FORMAT_STATE, named STATE rather than STATUS; value handling and reporting are
 * inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

/**
 * @Description SD卡格式化状态
 */
public class DpStationSDFormatStatus extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "storage_format_status";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_SD_FORMAT_STATE;
    }

    public DpStationSDFormatStatus(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
