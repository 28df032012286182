// Stand-in for the maker's stencil activity utilities (UI kit base library): starts and finishes with a transition.
package com.calverex.stencil.utils;

import android.app.Activity;
import android.content.Intent;

public final class ActivityUtils {
    public static final int ANIMATE_NONE = 0;
    public static final int ANIMATE_SLIDE_RIGHT = 1;
    public static final int ANIMATE_SLIDE_LEFT = 2;
    public static final int ANIMATE_FADE = 3;
    public static final int ANIMATE_SLIDE_DOWN = 4;
    public static final int ANIMATE_SLIDE_UP = 5;

    private ActivityUtils() {
    }

    public static void overridePendingTransition(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        switch (type) {
            case ANIMATE_SLIDE_RIGHT:
            case ANIMATE_SLIDE_DOWN:
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case ANIMATE_SLIDE_LEFT:
            case ANIMATE_SLIDE_UP:
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
                break;
            case ANIMATE_FADE:
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                activity.overridePendingTransition(0, 0);
                break;
        }
    }

    public static void startActivity(Activity activity, Intent intent, int type, boolean finish) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
        overridePendingTransition(activity, type);
        if (finish) {
            activity.finish();
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, int type, boolean finish) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
        overridePendingTransition(activity, type);
        if (finish) {
            activity.finish();
        }
    }

    public static void finishActivity(Activity activity) {
        finishActivity(activity, ANIMATE_SLIDE_RIGHT);
    }

    public static void finishActivity(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        activity.finish();
        overridePendingTransition(activity, type);
    }
}
