// Stand-in for the maker's size utilities (base library): dp to px with the display metrics.
package com.calverex.smart.base.utils;

import android.content.Context;

public final class ThingSizeUtils {
    private ThingSizeUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }
}
