package com.calverex.smart.model.manager.api.bean;

/**
 * Answer of a model download: the model's local path, an error, and the download's progress.
 */
public interface ModelCallback {
    void onSuccess(String path);

    void onError(String errorCode, String errorMessage);

    default void onProgress(String modelType, int progress) {
    }
}
