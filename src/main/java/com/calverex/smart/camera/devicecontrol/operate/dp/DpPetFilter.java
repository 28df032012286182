/*
 * Maps the "pet_detection" data point to the PET_FILTER action and reads its current value
 * directly from the device bean.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpPetFilter extends BaseDpOperator {

    public DpPetFilter(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public Object getCurDpValue() {
        return operateBean.getCurDpValue();
    }

    @Override
    public String getDpCode() {
        return "pet_detection";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.PET_FILTER;
    }


}
