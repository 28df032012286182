package com.calverex.smart.ipc.camera.panel.ui.storage.base;

import android.widget.RelativeLayout;

import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;

/**
 * Host-side contract for the storage panel. Several members take panelVisible so the host can
 * answer differently for a shown or hidden panel.
 */
public interface IStorageListener {
    int getStorageMode();

    int getStorageStatus();

    void setCloudEnabled(boolean enabled);

    void setRecordMode(boolean isRecord);

    void setLoading(boolean loading);

    void updateStorageViews(boolean recordEnabled, boolean isDoorbell, boolean enabled);

    ICameraStorageCustomListener getCustomListener(boolean panelVisible);

    void setPanelVisible(boolean panelVisible, boolean idrSupport);

    String getDevId();

    RelativeLayout.LayoutParams getLayoutParams(boolean panelVisible);

    void setControlsEnabled(boolean enabled, boolean animated);

    void refreshView();

    void onStorageChanged();

    void showEmptyView();

    void dismissDialog();
}
