package com.calverex.smart.device.remove.api.callback;

/**
 * Shown a loading state while a removal runs.
 */
public interface RemoveLoadingStatusCallback {

    void showLoading();

    void hideLoading();
}
