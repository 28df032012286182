/*
 * Routes commands to a per-device ICameraOperator that subclasses supply, and returns false
 * instead of throwing when no operator exists for the given id.
 */
package com.calverex.smart.camera.devicecontrol.operate;

public abstract class CamOperatorManager {
    public abstract ICameraOperator getOperator(String devId);

    public abstract ICameraOperator getSubOperator(String devId);

    /**
     * Returns true as soon as the value is handed to the operator, which does not confirm that the
     * device applied it.
     */
    public boolean sendValue(String devId, int value) {
        ICameraOperator mOperator = getOperator(devId);
        if (mOperator == null) {
            return false;
        }
        mOperator.publishValue(value);
        return true;
    }

    public boolean operateWithDevice(String devId, String dpId, String value, int operateType) {
        ICameraOperator mOperator = getOperator(devId);
        if (mOperator == null) {
            return false;
        }
        mOperator.operate(dpId, value, operateType);
        return true;
    }

    /**
     * Works like operateWithDevice but looks up the operator through getSubOperator, so the two
     * methods can resolve different operators for the same id.
     */
    public boolean operateWithSubDevice(String devId, String dpId, String value, int operateType) {
        ICameraOperator mOperator = getSubOperator(devId);
        if (mOperator == null) {
            return false;
        }
        mOperator.operate(dpId, value, operateType);
        return true;
    }
}
