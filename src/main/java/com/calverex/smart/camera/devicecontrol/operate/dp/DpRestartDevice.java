/*
 * Maps the "device_restart" data point to the DEVICE_RESTART action; the same code is also used by
 * DpRestartStationDevice, which reports a different action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpRestartDevice extends BaseDpOperator {

    public DpRestartDevice(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "device_restart";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DEVICE_RESTART;
    }


}
