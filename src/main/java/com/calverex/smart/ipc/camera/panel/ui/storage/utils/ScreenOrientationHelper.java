/*
 * Holds screen-orientation state in public static fields shared by every caller in the process.
 * lockOrientation pins an activity to its current orientation and sets the flag. unlockOrientation
 * restores the last value given to setSavedOrientation, which is UNSPECIFIED if none was given.
 * Call setSavedOrientation before locking so that unlocking restores the intended orientation.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 屏幕方向帮助类
 */
public class ScreenOrientationHelper {

    /**
     * 记录屏幕修改前的方向
     */
    public static int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * 屏幕方向是否锁定
     */
    public static boolean orientationLocked = false;

    /**
     * 锁定屏幕到当前方向
     *
     * @param activity 要锁定的 Activity
     */
    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        orientationLocked = true;
    }

    /**
     * 解锁屏幕方向
     *
     * @param activity 要解锁的 Activity
     */
    public static void unlockOrientation(Activity activity) {
        // Restores the stored value, not the orientation that was in force at lock time.
        activity.setRequestedOrientation(savedOrientation);
        orientationLocked = false;
    }

    /**
     * 保存屏幕修改前的方向
     *
     * @param orientation 要保存的方向
     */
    public static void setSavedOrientation(int orientation) {
        savedOrientation = orientation;
    }
}
