package com.calverex.netdiagnosis.util;

import com.calverex.smart.sdk.ThingSdk;

import java.io.File;

public class FileManagerUtils {

    public static boolean isFileEmpty(File file) {
        return file == null || !file.exists() || file.length() <= 0;
    }

    /** whether the app's MQTT link to the cloud is up; this host keeps none */
    public static boolean isMqttOnline() {
        return false;
    }

    public static String getDeviceLogPath(String devId) {
        return new File(new File(ThingSdk.getApplication().getFilesDir(), "device_log"), devId + ".log").getPath();
    }
}
