/*
 * Maps the "humanoid_filter" data point to the HUNAN_FILTER notify action. It reads its current
 * value directly from the device bean given to the constructor.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpHumanFilter extends BaseDpOperator {
    public DpHumanFilter(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    /**
     * Returns whatever the shared operateBean, kept by the base class, currently holds, without
     * any conversion.
     */
    @Override
    public Object getCurDpValue() {
        return operateBean.getCurDpValue();
    }

    @Override
    public String getDpCode() {
        return "humanoid_filter";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.HUNAN_FILTER;
    }
}
