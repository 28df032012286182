// Stand-in for the maker's camera YUV monitor log utility: writes to the Android log.
package com.calverex.smart.ipc.yuv.monitor.utils.log;

import android.util.Log;

public final class L {

    private L() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
