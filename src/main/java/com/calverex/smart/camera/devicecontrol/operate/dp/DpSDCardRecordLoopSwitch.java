/*
 * Maps the "record_loop" data point to the SDCARD_RECORD_LOOP_SWITCH notify action, with all value
 * handling inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSDCardRecordLoopSwitch extends BaseDpOperator {

    public DpSDCardRecordLoopSwitch(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "record_loop";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SDCARD_RECORD_LOOP_SWITCH;
    }

}
