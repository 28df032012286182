/*
 * Binds the code DpCloudStorage to the CLOUD_STORAGE action and otherwise relies on
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpCloudStorage extends BaseDpOperator {

    public DpCloudStorage(CameraDeviceBean device) {
        super(device);
    }

    @Override
    public String getDpCode() {
        return "DpCloudStorage";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.CLOUD_STORAGE;
    }

    /**
     * Reads operateBean without the base class's null guard, so call it only when isSupport() is
     * true.
     */
    @Override
    public Object getCurDpValue() {
        return operateBean.getCurDpValue();
    }
}
