package com.calverex.smart.ipc.panel.api.cloud;

import android.content.Context;

/**
 * How a kind of device customises the camera storage pages. The answers here are those of an
 * ordinary camera; a device kind overrides what differs.
 */
public abstract class ICameraStorageCustomListener {
    protected final String mDevId;

    public ICameraStorageCustomListener(String devId) {
        this.mDevId = devId;
    }

    public boolean isShowTopRightItem() {
        return true;
    }

    public boolean isShowAOVLogo() {
        return false;
    }

    public boolean isSupportFullScreen() {
        return true;
    }

    public boolean isSupportVerticalFullScreen() {
        return false;
    }

    public int getEventTimeErrorRangeSecond() {
        return 0;
    }

    public boolean isOSDMarkCenterPosition() {
        return false;
    }

    public boolean isPortraitEventImage() {
        return false;
    }

    /** The dp code of the on-screen display switch, or null for the camera's own. */
    public String getOsdCode() {
        return null;
    }

    public String[] getDpCodesForAOVModeSupported() {
        return new String[0];
    }

    public boolean isSupportSmartImageQuality() {
        return true;
    }

    /** Whether the storage tabs follow the product's abilities. */
    public boolean needsProductAbilityValidation() {
        return true;
    }

    /** The storage page title, or null for the default one. */
    public String getTitle(Context context) {
        return null;
    }

    /** The cloud service state of the device; an ordinary camera has none to report here. */
    public void queryCloudInfo(QueryCloudInfoCallback callback) {
        callback.onFailure(-1, "no cloud info for " + mDevId);
    }

    public interface QueryCloudInfoCallback {
        void onSuccess(CloudInfo info);

        void onFailure(int errorCode, String errorMsg);
    }

    /** A device's cloud storage service. */
    public static class CloudInfo {
    }
}
