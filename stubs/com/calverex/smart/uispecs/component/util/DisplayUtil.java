// Stand-in for the maker's UI kit display utilities (uispecs).
package com.calverex.smart.uispecs.component.util;

import android.content.Context;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
