// Stand-in for the maker's UI kit selector backgrounds (uispecs): rounded backgrounds for on, off and pressed.
package com.calverex.smart.uispecs.component.util;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class SelectorUtil {
    public static final int ON_COLOR = 0xFF1F7AE0;
    public static final int OFF_COLOR = 0xFFE5E5E5;

    private SelectorUtil() {
    }

    private static GradientDrawable round(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static StateListDrawable selector(int color, int radius) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, round(color & 0xB0FFFFFF, radius));
        selector.addState(new int[]{}, round(color, radius));
        return selector;
    }

    public static StateListDrawable createOnSelector(int radius) {
        return selector(ON_COLOR, radius);
    }

    public static StateListDrawable createOffSelector(int radius) {
        return selector(OFF_COLOR, radius);
    }

    public static StateListDrawable createOnSelector() {
        return createOnSelector(0);
    }

    public static StateListDrawable createOffSelector() {
        return createOffSelector(0);
    }
}
