/*
 * Answers a model load: the loaded model, an error, or its progress.
 */
package com.calverex.smart.model.manager.api.bean;

public interface ModelInfoCallback {
    void onSuccess(ModelResponseBean result);

    void onError(String errorCode, String errorMessage);

    default void onProgress(String path, int percentage) {
    }
}
