/*
 * Maps the "ipc_mute_record" data point to the SDCARD_RECORD_MUTE_SWITCH notify action, with all
 * value handling inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpSDCardRecordMuteSwitch extends BaseDpOperator {
    public DpSDCardRecordMuteSwitch(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_mute_record";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.SDCARD_RECORD_MUTE_SWITCH;
    }
}
