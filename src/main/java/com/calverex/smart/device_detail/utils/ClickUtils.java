/*
 * Throttles clicks across the whole app: a call is accepted only if more than the interval has
 * passed since the last accepted call, and that time is shared by every caller.
 */
package com.calverex.smart.device_detail.utils;

public class ClickUtils {

    public static long lastClickTime;

    public static boolean isClickAllowed() {
        return isClickAllowedWithin(500);
    }

    public static boolean isClickAllowedWithin(int intervalMills) {
        long currentClickTime = System.currentTimeMillis();
        // A rejected call leaves the stamp unchanged. With last=1000 and a 500 ms interval, a call
        // at 1400 fails and a call at 1501 passes.
        if (currentClickTime - lastClickTime > intervalMills) {
            lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }

}
