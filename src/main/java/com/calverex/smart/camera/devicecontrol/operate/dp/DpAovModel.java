/*
 * Operates the record_aov_mode enum data point under the RECORD_AOV_MODEL action and converts
 * RecordMode values to dp strings.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.RecordMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpAovModel extends EnumDpOperator {

    /**
     * Hands a null device to EnumDpOperator, so no device data is supplied at construction; only
     * package or subclass code can call it.
     */
    protected DpAovModel() {
        super(null);
    }

    @Override
    public String getDpCode() {
        return "record_aov_mode";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.RECORD_AOV_MODEL;
    }

    /**
     * A non-RecordMode argument, including null, throws a RuntimeException.
     */
    @Override
    public String toDpValue(Object mode) {
        if (!(mode instanceof RecordMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }

        return ((RecordMode) mode).getDpValue();
    }
}
