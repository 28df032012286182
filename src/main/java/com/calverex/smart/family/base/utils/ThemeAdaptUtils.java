package com.calverex.smart.family.base.utils;

import android.widget.ImageView;

import com.calverex.smart.family.main.view.R;

public final class ThemeAdaptUtils {

    private ThemeAdaptUtils() {
    }

    /** A checked row shows the theme's check mark, an unchecked one an empty circle. */
    public static void setCheckIcon(ImageView view, boolean checked) {
        view.setImageResource(checked ? R.drawable.family_check_on : R.drawable.family_check_off);
    }
}
