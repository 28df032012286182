/*
 * Maps the "ipc_preset_action" data point to the PRESET_ACTION notify action; every other
 * behaviour comes from BaseDpOperator unchanged.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpPresetAction extends BaseDpOperator {

    public DpPresetAction(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "ipc_preset_action";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.PRESET_ACTION;
    }
}
