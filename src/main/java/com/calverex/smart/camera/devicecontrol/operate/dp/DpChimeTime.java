/*
 * Binds the chime_time data point to the CHIME_TIME_SIGNAL action. Schema lookup, value storage
 * and event sending are all inherited from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpChimeTime extends BaseDpOperator {

    public DpChimeTime(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "chime_time";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.CHIME_TIME_SIGNAL;
    }
}
