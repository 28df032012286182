/*
 * Maps the "battery_report_cap" data point to the ELECTRIC_REPORT notify action. Only the code and
 * the action are overridden, so all other behaviour, value conversion included, is inherited from
 * BaseDpOperator.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.dp.bean.CameraDeviceBean;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public class DpElectricReport extends BaseDpOperator {
    public DpElectricReport(CameraDeviceBean operateBean) {
        super(operateBean);
    }

    @Override
    public String getDpCode() {
        return "battery_report_cap";
    }


    @Override
    public CameraNotifyModel.ACTION getAction() {
        return CameraNotifyModel.ACTION.ELECTRIC_REPORT;
    }
}
