// Stand-in for the UI kit's popover option icon: a drawable tinted with one colour.
package com.calverex.smart.widget.common.popover.option.icon;

import android.graphics.drawable.Drawable;

public class ThingCommonPopoverSimpleOptionIcon {

    private final Drawable drawable;
    private final int tintColor;

    public ThingCommonPopoverSimpleOptionIcon(Drawable drawable, int tintColor) {
        this.drawable = drawable;
        this.tintColor = tintColor;
        if (drawable != null) {
            drawable.mutate().setTint(tintColor);
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getTintColor() {
        return tintColor;
    }
}
