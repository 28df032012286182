/*
 * Binds the on-screen display data point, code basic_osd, to the WATERMARK action, while value
 * handling and event sending are inherited unchanged from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpWaterMark extends BaseDpOperator {
    @Override
    public String getDpCode() {
        return "basic_osd";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.WATERMARK;
    }

    public DpWaterMark(CameraDeviceBean cameraDeviceBean) {
        super(cameraDeviceBean);
    }
}
