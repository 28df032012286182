/*
 * Maps the "ipc_siren_duration" data point to the SIREN_DURATION notify action, relying entirely
 * on BaseDpOperator for reading and sending the value.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSirenAdjustDuration extends BaseDpOperator {

    public DpSirenAdjustDuration(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_siren_duration";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SIREN_DURATION;
    }
}
