/*
 * Hears how a dp publish ends; errors are dropped unless onError is overridden.
 */
package com.calverex.smart.camera.devicecontrol.operate;

public interface IPublishDpsCallback {

    void onSuccess();

    default void onError(String errorCode, String errorMsg) {
    }
}
