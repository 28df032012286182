/*
 * Async result: a typed value, or an error code and message.
 */
package com.calverex.smart.light.scene.api.callback;

public interface ILightSceneCallback<T> {

    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
