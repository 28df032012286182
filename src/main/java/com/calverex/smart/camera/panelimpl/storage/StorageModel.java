/*
 * Answers which storage a camera supports from flags in the camera's raw configuration JSON, and
 * whether the "more" button shows on the cloud and SD-card tabs. The tabs' state arrives through
 * the setters. Each isShowMore method requires all of its conditions at once, so a single false
 * hides the button.
 */
package com.calverex.smart.camera.panelimpl.storage;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.ipc.panel.api.storage.IStorageModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which storages a camera has, from its configuration ("supports_cloud_storage",
 * "supports_sdcard"), and what the "more" button of each tab may offer: the cloud tab's needs
 * control permission, the SD-card tab's a card and one of its menu items.
 */
public class StorageModel implements IStorageModel {
    private final String devId;
    /**
     * Visibility and watch flags start as true, while control flags and the menu item start as
     * false. The buttons therefore stay hidden until control permission is set, and for playback
     * until a menu item is also enabled.
     */
    private boolean showMoreOfCloud = true;
    private boolean showMoreOfPlayback = true;
    private boolean hasNoSdcard;
    private boolean cloudControl;
    private boolean sdcardControl;
    private boolean cloudWatch = true;
    private boolean sdcardWatch = true;
    private boolean playbackMenuItem;

    public StorageModel(String devId) {
        this.devId = devId;
    }

    private boolean configFlag(String key) {
        IThingIPCCore core = ThingIPCSdk.getCameraInstance();
        ICameraConfigInfo config = core == null ? null : core.getCameraConfig(devId);
        // Each call reads the config afresh; no SDK instance, no config, or an empty raw string
        // all mean false.
        if (config == null || config.getRawDataJsonStr() == null || config.getRawDataJsonStr().isEmpty()) {
            return false;
        }
        try {
            // A missing key and unparsable JSON both give false.
            return new JSONObject(config.getRawDataJsonStr()).optBoolean(key, false);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The devId argument is not used; the flag is read for the device given to the constructor.
     */
    @Override
    public boolean isSupportCloudStorage(String devId) {
        return configFlag("supports_cloud_storage");
    }

    @Override
    public boolean isSupportSdcardStorage(String devId) {
        return configFlag("supports_sdcard");
    }

    @Override
    public void setShowMorOfCloud(boolean show) {
        showMoreOfCloud = show;
    }

    @Override
    public void setShowMorOfPlayback(boolean show) {
        showMoreOfPlayback = show;
    }

    @Override
    public void setHasNoSdcard(boolean hasNoSdcard) {
        this.hasNoSdcard = hasNoSdcard;
    }

    @Override
    public void setHasCloudControlPermission(boolean has) {
        cloudControl = has;
    }

    @Override
    public void setHasSdcardControlPermission(boolean has) {
        sdcardControl = has;
    }

    @Override
    public void setHasCloudWatchPermission(boolean has) {
        cloudWatch = has;
    }

    @Override
    public void setHasSdcardWatchPermission(boolean has) {
        sdcardWatch = has;
    }

    @Override
    public void setPlaybackRightMenuItemStatus(boolean download, boolean delete, boolean setting) {
        // Any one of download, delete or setting being enabled is enough.
        playbackMenuItem = download || delete || setting;
    }

    @Override
    public boolean isShowMoreForCloud() {
        return showMoreOfCloud && cloudWatch && cloudControl;
    }

    @Override
    public boolean isShowMoreForPlayback() {
        // For example, with control and watch permission, a card and only download enabled, the
        // button shows; setHasNoSdcard(true) alone is enough to hide it.
        return showMoreOfPlayback && sdcardWatch && sdcardControl && !hasNoSdcard && playbackMenuItem;
    }
}
