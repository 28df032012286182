/*
 * Maps the "record_mode" data point to the RECORD_MODEL action and, as an EnumDpOperator, only
 * accepts RecordMode values when a new value is converted for sending.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.RecordMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpRecordModel extends EnumDpOperator {

    public DpRecordModel(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "record_mode";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.RECORD_MODEL;
    }

    @Override
    public String toDpValue(Object value) {
        if (value instanceof RecordMode) {
            return ((RecordMode)value).getDpValue();
        }else{
            throw new RuntimeException(new Throwable("segment fault."));
        }
    }
}
