/*
 * Maps the "pir_switch" data point to the PIR action and, as an EnumDpOperator, only accepts
 * PIRMode values when a new value is converted for sending.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.PIRMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpPIR extends EnumDpOperator {

    public DpPIR(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "pir_switch";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.PIR;
    }

    @Override
    public String toDpValue(Object value) {
        if (value instanceof PIRMode) {
            return ((PIRMode)value).getDpValue();
        }else{
            throw new RuntimeException(new Throwable("segment fault."));
        }
    }
}
