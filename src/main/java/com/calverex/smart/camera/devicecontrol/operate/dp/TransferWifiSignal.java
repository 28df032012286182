/*
 * Carries a Wi-Fi signal value for one device and reports it as a WIFI_SIGNAL event, implementing
 * IDpOperator directly rather than through BaseDpOperator. Callers store a value with setValue and
 * then call reportValue or reportError, each of which sends through CameraEventSender with
 * SUB_ACTION.NONE and the caller's transId. Name, unit, format and range methods return fixed
 * empty or zero results.
 */
package com.calverex.smart.camera.devicecontrol.operate.dp;

import com.calverex.smart.camera.devicecontrol.operate.IDpOperator;
import com.calverex.smart.camera.utils.event.CameraEventSender;
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;
import com.calverex.smart.sdk.bean.DeviceBean;

public class TransferWifiSignal implements IDpOperator {
    public DeviceBean deviceBean;
    /**
     * Starts as an empty string, so reportValue before any setValue sends "" rather than null.
     */
    public Object value = "";

    public TransferWifiSignal(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    /**
     * The fully qualified class name serves as this operator's id in place of a data-point code.
     */
    public static final String CLASS_NAME = TransferWifiSignal.class.getName();

    @Override
    public String getID() {
        return CLASS_NAME;
    }

    @Override
    public String getDevId() {
        return deviceBean.getDevId();
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getMax() {
        return 0;
    }

    @Override
    public int getMin() {
        return 0;
    }

    @Override
    public int getStep() {
        return 0;
    }

    @Override
    public String format(Object t) {
        return "";
    }

    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object o) {
        value = o;
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void reportValue(int transId) {
        CameraEventSender.sendValueEvent(getDevId(), CameraNotifyModel.ACTION.WIFI_SIGNAL, CameraNotifyModel.SUB_ACTION.NONE, value, transId);
    }

    @Override
    public void reportError(String errorCode, String errorMsg, int transId) {
        CameraEventSender.sendErrorEvent(getDevId(), CameraNotifyModel.ACTION.WIFI_SIGNAL, CameraNotifyModel.SUB_ACTION.NONE, errorCode, errorMsg, transId);
    }
}
