/*
 * Maps the "basic_flip" data point to the FRAME_DIRECTION notify action. This is a separate point
 * from DpFlip's "ipc_flip" and FRAME_FLIP pair, and it uses BaseDpOperator's value handling.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpMirror extends BaseDpOperator {

    public DpMirror(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "basic_flip";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.FRAME_DIRECTION;
    }
}
