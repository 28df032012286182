package com.calverex.smart.ipc.camera.panel.ui.storage.base;

import android.widget.RelativeLayout;

import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;

/**
 * Host-side contract for the storage panel. Several members take panelVisible so the host can
 * answer differently for a shown or hidden panel.
 */
public interface IStorageListener {
    int getStorageMode();

    /** The storage page of this version keeps no status of its own. */
    default int getStorageStatus() {
        return 0;
    }

    void setCloudEnabled(boolean enabled);

    default void setRecordMode(boolean isRecord) {
    }

    default void setLoading(boolean loading) {
    }

    /** Whether the camera detects AI events; the storage page of this version does not show it. */
    default void setAiDevice(boolean aiDevice) {
    }

    void updateStorageViews(boolean download, boolean delete, boolean setting);

    ICameraStorageCustomListener getCustomListener(boolean panelVisible);

    void setPanelVisible(boolean panelVisible, boolean idrSupport);

    String getDevId();

    RelativeLayout.LayoutParams getLayoutParams(boolean isLandscape);

    void setControlsEnabled(boolean enabled, boolean animated);

    void refreshView();

    void onStorageChanged();

    void showEmptyView();

    void dismissDialog();
}
