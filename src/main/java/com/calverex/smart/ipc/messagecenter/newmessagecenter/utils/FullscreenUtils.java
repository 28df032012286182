/*
 * Switches the message page's player between full screen and normal by orientation: landscape
 * enters full screen, anything else exits it. Entering sets the window's fullscreen flag, hides
 * the header and stretches the player to MATCH_PARENT. Exiting clears the flag, shows the header
 * and sets the player height to 16:9 of the screen width. hideNavigationBar and applyStatusBar
 * work on the window separately.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.TouchInterceptorLayout;

/**
 * The message page's player in full screen: the window without bars, the player over the whole
 * screen and the view with the given id (the page's header) hidden; back again on exit.
 */
public final class FullscreenUtils {

    private FullscreenUtils() {
    }

    public static void hideNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The new flags are ORed onto the current ones, so other system UI flags stay set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void applyStatusBar(Activity activity, View playerFrame) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Only clears the fullscreen window flag, which brings the status bar back.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean handleConfigurationChanged(Activity activity, Configuration config, View playerFrame,
                                                     FragmentContainerManager.ContainerMetrics metrics,
                                                     TouchInterceptorLayout interceptor, int headerId) {
        // A null configuration counts as portrait, so it exits full screen.
        boolean landscape = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            enterFullscreen(activity, playerFrame, interceptor, headerId);
        } else {
            exitFullscreen(activity, playerFrame, interceptor, headerId);
        }
        return landscape;
    }

    public static void enterFullscreen(Activity activity, View playerFrame, TouchInterceptorLayout interceptor, int headerId) {
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setHeaderVisible(activity, headerId, false);
        if (playerFrame != null) {
            ViewGroup.LayoutParams params = playerFrame.getLayoutParams();
            if (params != null) {
                // Only the height changes; the width stays as laid out.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerFrame.setLayoutParams(params);
            }
        }
    }

    public static void exitFullscreen(Activity activity, View playerFrame, TouchInterceptorLayout interceptor, int headerId) {
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setHeaderVisible(activity, headerId, true);
        if (playerFrame != null) {
            ViewGroup.LayoutParams params = playerFrame.getLayoutParams();
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            if (params != null) {
                // Screen width times 9/16, rounded; for example 1080 px gives 607.5, rounded to
                // 608.
                params.height = Math.round(width * 9f / 16f);
                playerFrame.setLayoutParams(params);
            }
        }
    }

    private static void setHeaderVisible(Activity activity, int headerId, boolean visible) {
        // An id not found in the activity changes nothing.
        View header = activity.findViewById(headerId);
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
