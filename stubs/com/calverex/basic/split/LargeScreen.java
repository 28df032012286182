// Stand-in for the maker's large-screen support (basic UI library): screen class and size-change listeners.
package com.calverex.basic.split;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.calverex.basic.ISafeSizeScreenOnChangeListener;

import java.util.ArrayList;
import java.util.List;

public final class LargeScreen {
    private static final List<ISafeSizeScreenOnChangeListener> LISTENERS = new ArrayList<>();
    private static int[] lastSize = new int[]{0, 0};

    private LargeScreen() {
    }

    public static synchronized void register(ISafeSizeScreenOnChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregister(ISafeSizeScreenOnChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /** Tells the listeners the size of the screen of context, if it changed. */
    public static void notifyScreenChanged(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int[] size = new int[]{dm.widthPixels, dm.heightPixels};
        List<ISafeSizeScreenOnChangeListener> copy;
        int[] old;
        synchronized (LargeScreen.class) {
            if (size[0] == lastSize[0] && size[1] == lastSize[1]) {
                return;
            }
            old = lastSize;
            lastSize = size;
            copy = new ArrayList<>(LISTENERS);
        }
        for (ISafeSizeScreenOnChangeListener listener : copy) {
            listener.onSafeSizeScreenChange(size, old);
        }
    }

    /** A screen at least 600dp on its short side. */
    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSplitScreen(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
