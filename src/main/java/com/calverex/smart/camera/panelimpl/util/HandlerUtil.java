/*
 * Posts tasks onto the main looper, tagged with one token per integer key, so removeMessages
 * cancels one key's tasks and removeAll cancels every task.
 */
package com.calverex.smart.camera.panelimpl.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Delayed tasks on the main thread, each under a number, so that one number's tasks can be
 * cancelled together.
 */
public class HandlerUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Object> tokens = new SparseArray<>();

    private Object tokenOf(int what) {
        Object token = tokens.get(what);
        // The token is created on first use and then kept, so posting and removing for the same
        // key share one token object.
        if (token == null) {
            token = new Object();
            tokens.put(what, token);
        }
        return token;
    }

    public void postDelayed(int what, Runnable runnable, long delayMillis) {
        // postAtTime is used because it takes the token; the time is now plus the delay.
        handler.postAtTime(runnable, tokenOf(what), SystemClock.uptimeMillis() + delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeCallbacksAndMessages(tokenOf(what));
    }

    public void removeAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
