// Stand-in for the maker's camera utility: a view's clicks reach the callback at most once per 500 ms.
package com.calverex.smart.camera.utils;

import android.os.SystemClock;
import android.view.View;

public final class RXClickUtils {

    private static final long WINDOW_MS = 500;

    public interface IRxCallback {
        void rxOnClick(View view);
    }

    private RXClickUtils() {
    }

    public static void bindClick(View view, IRxCallback callback) {
        if (view == null) {
            return;
        }
        long[] last = {-WINDOW_MS};
        view.setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            if (now - last[0] >= WINDOW_MS) {
                last[0] = now;
                callback.rxOnClick(v);
            }
        });
    }
}
