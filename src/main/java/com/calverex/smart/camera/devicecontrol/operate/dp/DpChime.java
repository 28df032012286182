/*
 * Operates the chime_settings enum data point, reports it under the CHIME_SIGNAL action and
 * converts ChimeMode objects into dp strings.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.ChimeMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpChime extends EnumDpOperator {

    public DpChime(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "chime_settings";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.CHIME_SIGNAL;
    }

    /**
     * Only a ChimeMode is accepted. Any other argument, null included, fails the instanceof test
     * and throws a RuntimeException.
     */
    @Override
    public String toDpValue(Object mode) {
        if (!(mode instanceof ChimeMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }

        return ((ChimeMode) mode).getDpValue();
    }
}
