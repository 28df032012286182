// Stand-in for the maker's stencil pad utilities (UI kit base library): tablet check from the screen configuration.
package com.calverex.stencil.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class PadUtil {
    private PadUtil() {
    }

    public static boolean isPad() {
        Configuration config = Resources.getSystem().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Width and height in pixels of the window of the activity, else of the display. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            android.view.View decor = ((Activity) context).getWindow().getDecorView();
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                return new int[]{decor.getWidth(), decor.getHeight()};
            }
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
