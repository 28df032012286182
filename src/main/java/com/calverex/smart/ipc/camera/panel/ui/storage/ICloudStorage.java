package com.calverex.smart.ipc.camera.panel.ui.storage;

import android.view.View;

import com.calverex.smart.camera.base.callback.RecordCallback;

/**
 * A tab of the storage page as the page drives it: rotation, the "more" button, and the check
 * that a running local recording is dealt with before the tab is left.
 */
public interface ICloudStorage {
    boolean isPanelReady();

    void fakeConfigurationChanged(boolean landscape);

    void checkRecordBeforeAction(RecordCallback callback);

    void checkRecordBeforeSwitch(RecordCallback callback);

    void checkRecordStop(RecordCallback callback);

    void showMoreMenu(View anchor, OnMoreMenuListener listener);

    interface OnMoreMenuListener {
        void onMenuShown(boolean cloud, boolean local);
    }
}
