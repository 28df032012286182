/*
 * Maps the "sub_dp_report" data point to the NVR_SUB_DP_REPORT notify action. Only the code and
 * the action are overridden, so all other behaviour comes from BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpNVRSubDPReport extends BaseDpOperator {
    public DpNVRSubDPReport(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "sub_dp_report";
    }

    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.NVR_SUB_DP_REPORT;
    }
}
