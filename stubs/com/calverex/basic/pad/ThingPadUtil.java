// Stand-in for the maker's pad support (basic UI library): tablet checks and sizes from the screen configuration.
package com.calverex.basic.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ThingPadUtil {
    private ThingPadUtil() {
    }

    public static boolean isPad() {
        Configuration config = Resources.getSystem().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargePad() {
        Configuration config = Resources.getSystem().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Width and height in px of the window of the activity, else of the display. */
    public static int[] getScreenSize(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            android.view.View decor = ((Activity) context).getWindow().getDecorView();
            if (decor.getWidth() > 0) {
                return new int[]{decor.getWidth(), decor.getHeight()};
            }
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Width and height in px for a popup on a pad: the shorter side of the screen, square. */
    public static int[] getPadPopupSizeSpec(Context context) {
        int[] size = getScreenSize(context);
        int side = Math.min(size[0], size[1]);
        return new int[]{side, side};
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
