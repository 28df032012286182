/*
 * Binds the "ipc_doorbell_fb" data point to the IPC_DOORBELL_FEEDBACK notify action. It also turns
 * DoorBellFeedbackMode values into the string that is sent for that point.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.mode.DoorBellFeedbackMode;
import com.calverex.smart.camera.devicecontrol.operate.EnumDpOperator;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDoorbellFeedback extends EnumDpOperator {
    public DpDoorbellFeedback(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_doorbell_fb";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.IPC_DOORBELL_FEEDBACK;
    }

    @Override
    public String toDpValue(Object value) {
        // Only a DoorBellFeedbackMode is accepted. Any other type, null included because
        // instanceof is false for null, falls through to the L.error call, and an empty string is
        // returned instead of an exception.
        if (value instanceof DoorBellFeedbackMode) {
            return ((DoorBellFeedbackMode) value).getDpValue();
        }
        L.error("DpDoorbellFeedback", "foundDpValue failed");
        return "";
    }
}
