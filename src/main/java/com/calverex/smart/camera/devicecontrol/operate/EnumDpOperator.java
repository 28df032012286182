package com.calverex.smart.camera.devicecontrol.operate;

import com.calverex.smart.camera.devicecontrol.operate.dp.BaseDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;

/**
 * An operator whose values are modes; toDpValue turns a mode into the string the dp takes.
 */
public abstract class EnumDpOperator extends BaseDpOperator {

    public EnumDpOperator(CameraDeviceBean device) {
        super(device);
    }

    public abstract String toDpValue(Object mode);
}
