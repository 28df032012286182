/*
 * Maps the "sd_encryption" data point to the SDCARD action with the ENCRYPTION sub-action.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSDEncryption extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "sd_encryption";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SDCARD;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.ENCRYPTION;
    }

    /**
     * Protected and given a null bean, so instances can only be created within this package or by
     * a subclass.
     */
    protected DpSDEncryption() {
        super(null);
    }
}
