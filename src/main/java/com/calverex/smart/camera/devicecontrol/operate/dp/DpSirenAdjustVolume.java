/*
 * Maps the "ipc_siren_volume" data point to the SIREN_VOLUME notify action, relying entirely on
 * BaseDpOperator for reading and sending the value.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSirenAdjustVolume extends BaseDpOperator {

    public DpSirenAdjustVolume(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_siren_volume";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SIREN_VOLUME;
    }
}
