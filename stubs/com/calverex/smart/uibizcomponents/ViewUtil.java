// Stand-in for the maker's business UI components' view utilities: click listeners that drop repeated taps.
package com.calverex.smart.uibizcomponents;

import android.view.View;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        com.calverex.stencil.utils.ViewUtil.setOnClickListener(view, listener);
    }
}
