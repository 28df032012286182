/*
 * Operates the doorbell_pic data point under the DOOR_BELL_PICTURE action and returns its stored
 * value as decoded text.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpDoorBellPicture extends BaseDpOperator {

    public DpDoorBellPicture(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "doorbell_pic";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.DOOR_BELL_PICTURE;
    }

    /**
     * Takes the string form of the stored value and parses it with HexUtil.hexStringToBytes. The
     * bytes become a String in the platform default charset. A missing value or a null parse
     * result yields an empty string, so callers never get null.
     */
    @Override
    public Object getCurDpValue() {
        Object temp = super.getCurDpValue();
        if (temp == null) {
            return "";
        }

        byte[] bs = HexUtil.hexStringToBytes(String.valueOf(temp));
        return bs != null ? new String(bs) : "";
    }

}
