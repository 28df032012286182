package com.calverex.smart.camera.devicecontrol.operate;

/**
 * One data point of a camera. Operators speak either the dp form (getCurDpValue, sendAction) or the
 * value form (getValue, reportValue); each form answers through the other unless overridden.
 */
public interface IDpOperator {
    String getID();

    String getDevId();

    String getName();

    int getMax();

    int getMin();

    int getStep();

    String getUnit();

    boolean isSupport();

    default String getDpString(Object dpValue) {
        return format(dpValue);
    }

    default String format(Object t) {
        return getDpString(t);
    }

    default Object getCurDpValue() {
        return getValue();
    }

    default Object getValue() {
        return getCurDpValue();
    }

    default void setCurDpValue(Object value) {
        setValue(value);
    }

    default void setValue(Object o) {
        setCurDpValue(o);
    }

    default void sendAction(int status) {
        reportValue(status);
    }

    default void reportValue(int transId) {
        sendAction(transId);
    }

    default void sendDpValue(String dpCode, String status, int resultCode) {
        reportError(dpCode, status, resultCode);
    }

    default void reportError(String errorCode, String errorMsg, int transId) {
        sendDpValue(errorCode, errorMsg, transId);
    }
}
