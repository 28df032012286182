/*
 * Binds the wide dynamic range data point, code basic_wdr, to the WDR action, while value handling
 * and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpWDR extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "basic_wdr";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.WDR;
    }

    public DpWDR(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
