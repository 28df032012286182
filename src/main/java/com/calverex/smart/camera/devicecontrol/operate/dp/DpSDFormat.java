/*
 * Maps the "sd_format" data point to the shared SDCARD action; the FORMAT sub-action is what
 * separates its events from the other SD-card operators.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSDFormat extends BaseDpOperator {

    public DpSDFormat(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "sd_format";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SDCARD;
    }

    @Override
    public CameraNotifyModel.SUB_ACTION getSubAction() {
        return CameraNotifyModel.SUB_ACTION.FORMAT;
    }
}
