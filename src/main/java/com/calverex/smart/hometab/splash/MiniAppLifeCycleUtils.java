package com.calverex.smart.hometab.splash;

import android.os.Handler;
import android.os.Looper;

/**
 * The cover the home page lays over its window when it is opened from a mini app: it goes once
 * the page has had time to draw, or with the page.
 */
public final class MiniAppLifeCycleUtils {

    private static final long COVER_MILLIS = 500L;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable coverRemover;

    private MiniAppLifeCycleUtils() {
    }

    /** True when the home page was opened from a mini app page. */
    public static boolean isFromMiniApp(String fromActivity) {
        return fromActivity != null && fromActivity.startsWith("com.zenlanex.smart.gzlminiapp");
    }

    public static int getCoverBackground() {
        return android.R.color.white;
    }

    public static void removeCoverLater(Runnable remover) {
        release();
        coverRemover = remover;
        HANDLER.postDelayed(remover, COVER_MILLIS);
    }

    public static void release() {
        if (coverRemover != null) {
            HANDLER.removeCallbacks(coverRemover);
            coverRemover = null;
        }
    }
}
