/*
 * Configures the camera storage playback screen for a door lock by overriding the base listener's
 * switches with fixed values: no top-right item, no AOV logo and no landscape full screen, but
 * vertical full screen, a centred OSD mark, portrait event images, a 5 second event time range and
 * no product ability check.
 */
package com.calverex.smart.doorlock.aov.impl;

import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;

/**
 * 组件化下，对存储限制的自定义实现
 */
public class DoorLockPlaybackCustomListenerImpl extends ICameraStorageCustomListener {

    public DoorLockPlaybackCustomListenerImpl(String devId) {
        super(devId);
    }

    @Override
    public boolean isShowTopRightItem() {
        return false;
    }

    @Override
    public boolean isShowAOVLogo() {
        return false;
    }

    @Override
    public boolean isSupportFullScreen() {
        return false;
    }

    @Override
    public boolean isSupportVerticalFullScreen() {
        return true;
    }

    @Override
    public int getEventTimeErrorRangeSecond() {
        return 5;
    }

    @Override
    public boolean isOSDMarkCenterPosition() {
        return true;
    }

    @Override
    public boolean isPortraitEventImage() {
        return true;
    }

    @Override
    public String getOsdCode() {
        return "basic_osd"; // OSD （门锁）
    }

    @Override
    public String[] getDpCodesForAOVModeSupported() {
        // A new array is returned on each call, so a caller that changes it does not affect later
        // calls.
        return new String[]{"record_mode_aov_switch"};  // AOV 模式 （门锁）
    }

    @Override
    public boolean needsProductAbilityValidation() {
        return false;
    }
}
