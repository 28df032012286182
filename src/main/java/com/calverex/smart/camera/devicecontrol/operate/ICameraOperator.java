package com.calverex.smart.camera.devicecontrol.operate;

/**
 * Sends values and dp operations to one camera.
 */
public interface ICameraOperator {

    void publishValue(int value);

    void operate(String dpId, String value, int operateType);
}
