// Stand-in for the maker's UI kit view utilities (uispecs): click listeners that drop repeated taps.
package com.calverex.smart.uispecs.component.util;

import android.os.SystemClock;
import android.view.View;

public final class ViewUtil {
    public static final long CLICK_INTERVAL = 500;

    private ViewUtil() {
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        final long[] last = {-1};
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (last[0] < 0 || now - last[0] >= CLICK_INTERVAL) {
                last[0] = now;
                listener.onClick(v);
            }
        });
    }
}
