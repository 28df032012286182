// Stand-in for the maker's camera storage utility: the folders camera media are written to, under
// the app's own storage.
package com.calverex.smart.camera.utils;

import android.content.Context;

import java.io.File;

public final class IPCCameraUtils {
    public static String mediaPath = root() + "Camera/";
    public static String DOWNLOAD_PATH = mediaPath + "download/";
    public static String CACHE_PATH = AppUtils.getAppContext().getCacheDir().getPath() + "/camera/";
    public static String defaultSnapshotPath = mediaPath + "snapshot/";

    private IPCCameraUtils() {
    }

    private static String root() {
        Context context = AppUtils.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath() + "/";
    }

    public static String getDeviceSnapshotPath(String devId) {
        return mediaPath + devId + "/snapshot/";
    }

    public static String getDeviceRecordPath(String devId) {
        return mediaPath + devId + "/record/";
    }

    public static String getDownloadPath(String devId) {
        return mediaPath + devId + "/download/";
    }

    public static String getThumbnailPath(String devId) {
        return mediaPath + devId + "/thumbnail/";
    }

    public static String getOriginThumbnailPath(String devId) {
        return mediaPath + devId + "/thumbnail_origin/";
    }

    public static String getCachePath(Context context, String name) {
        return context.getCacheDir().getPath() + "/camera/" + name;
    }

    public static void prepareStorage(String devId) {
        for (String path : new String[]{DOWNLOAD_PATH, CACHE_PATH, getDeviceSnapshotPath(devId),
                getDeviceRecordPath(devId), getDownloadPath(devId), getThumbnailPath(devId),
                getOriginThumbnailPath(devId), mediaPath + devId + "/message"}) {
            new File(path).mkdirs();
        }
    }

    public static void onImageDownload(String devId) {
        new File(getDownloadPath(devId)).mkdirs();
        new File(DOWNLOAD_PATH).mkdirs();
    }
}
