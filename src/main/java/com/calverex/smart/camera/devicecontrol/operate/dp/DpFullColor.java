/*
 * Maps the "basic_shimmer" data point to the LLL_FULL_COLOR notify action. Only the code and the
 * action are overridden, so all other behaviour, value conversion included, is inherited from
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpFullColor extends BaseDpOperator {

    public DpFullColor(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "basic_shimmer";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.LLL_FULL_COLOR;
    }
}
