/*
 * Binds the "ipc_flip" data point to the FRAME_FLIP notify action. It converts CameraFlipMode
 * values into the string the point expects, keeping it separate from DpMirror's "basic_flip"
 * point.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpFlip extends EnumDpOperator {

    public DpFlip(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_flip";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.FRAME_FLIP;
    }


    @Override
    public String toDpValue(Object value) {
        // Input must be a CameraFlipMode itself. Null, or an already converted String such as the
        // result of getDpValue, throws a RuntimeException.
        if (!(value instanceof CameraFlipMode)) {
            throw new RuntimeException(new Throwable("segment fault."));
        }
        return ((CameraFlipMode) value).getDpValue();
    }
}
