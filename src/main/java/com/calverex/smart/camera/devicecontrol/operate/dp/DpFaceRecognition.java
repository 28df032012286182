/*
 * Maps the "ai_fr_switch" data point to the FACE_RECOGNITION notify action. Only the code and the
 * action are overridden, so all other behaviour, value conversion included, comes from
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpFaceRecognition extends BaseDpOperator {
    public DpFaceRecognition(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ai_fr_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.FACE_RECOGNITION;
    }
}
