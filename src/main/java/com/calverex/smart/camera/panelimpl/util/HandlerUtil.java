package com.calverex.smart.camera.panelimpl.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed tasks on the main thread, each under a number, so that one number's tasks can be
 * cancelled together.
 */
public class HandlerUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(int what, Runnable runnable, long delayMillis) {
        handler.postAtTime(runnable, Integer.valueOf(what), android.os.SystemClock.uptimeMillis() + delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeCallbacksAndMessages(Integer.valueOf(what));
    }

    public void removeAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
