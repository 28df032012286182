/*
 * Binds the cry_detection_switch data point to the CRY_SOUND action. Schema lookup, value storage
 * and event sending are all inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpCrySoundSwitch extends BaseDpOperator {

    public DpCrySoundSwitch(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "cry_detection_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.CRY_SOUND;
    }
}
