/*
 * Uses the same "device_restart" data point code as DpRestartDevice but reports
 * STATION_DEVICE_RESTART, so listeners can tell station restarts apart by action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpRestartStationDevice extends BaseDpOperator {

    public DpRestartStationDevice(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "device_restart";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.STATION_DEVICE_RESTART;
    }
}
