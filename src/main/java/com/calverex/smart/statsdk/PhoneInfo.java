/*
 * Builds a map of device and environment values for event reports, with the UTC time formatted as
 * "yyyy-MM-dd HH:mm:ss".
 */
package com.calverex.smart.statsdk;

import android.os.Build;
import android.os.SystemClock;

import com.calverex.smart.statsdk.utils.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

class PhoneInfo {

    /**
     * One shared formatter, switched to UTC by the static block before any use.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public PhoneInfo() {
    }

    public static Map<String,Object> getPhoneInfo(boolean simple) {
        Map<String,Object> phoneInfo = new HashMap<>(12);
        phoneInfo.put("env", AnalysisManager.getEnv());

        phoneInfo.put("utc", dateFormat.format(new Date(System.currentTimeMillis())));
        // With simple false only "env" and "utc" are returned; with true the brand, memory, disk,
        // CPU and board values are added.
        if (!simple) {
            return phoneInfo;
        }
        phoneInfo.put("brand", Build.BRAND);
        phoneInfo.put("cpuUsage", "");
        phoneInfo.put("memoryUsage", PhoneUtils.getMemoryUsage());
        phoneInfo.put("fps", "");
        // This is the CPU time the calling thread has used so far, in milliseconds, as a string.
        phoneInfo.put("appStartTimeConsuming", String.valueOf(SystemClock.currentThreadTimeMillis()));
        phoneInfo.put("disk", PhoneUtils.getDiskInfo());
        phoneInfo.put("cpuArch", Build.CPU_ABI);
        phoneInfo.put("branch",Build.BOARD);
        return phoneInfo;
    }
}
