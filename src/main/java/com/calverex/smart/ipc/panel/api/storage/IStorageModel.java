package com.calverex.smart.ipc.panel.api.storage;

/**
 * What the storage page shows for a camera: which storages it has and what the "more" button
 * offers on each tab.
 */
public interface IStorageModel {
    boolean isSupportCloudStorage(String devId);

    boolean isSupportSdcardStorage(String devId);

    void setShowMorOfCloud(boolean show);

    void setShowMorOfPlayback(boolean show);

    void setHasNoSdcard(boolean hasNoSdcard);

    void setHasCloudControlPermission(boolean has);

    void setHasSdcardControlPermission(boolean has);

    void setHasCloudWatchPermission(boolean has);

    void setHasSdcardWatchPermission(boolean has);

    void setPlaybackRightMenuItemStatus(boolean download, boolean delete, boolean setting);

    boolean isShowMoreForCloud();

    boolean isShowMoreForPlayback();
}
