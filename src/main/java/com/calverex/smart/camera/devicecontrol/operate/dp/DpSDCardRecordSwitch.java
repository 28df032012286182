/*
 * Maps the "record_switch" data point to the SDCARD_RECORD_SWITCH notify action, with all value
 * handling inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSDCardRecordSwitch extends BaseDpOperator {

    public DpSDCardRecordSwitch(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "record_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SDCARD_RECORD_SWITCH;
    }
}
