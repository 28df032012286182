package com.calverex.smart.ipc.panel.api.storage;

/**
 * The storage page as its presenter and fragments see it.
 */
public interface IStorageView {
    String getDevId();

    void showLoading();

    void hideLoading();

    int getPanelWidth();

    int getPanelHeight();
}
