// Stand-in for the UI kit's popover option label icon: a drawable of a given size, tinted with one colour.
package com.calverex.smart.widget.common.popover.option.text;

import android.graphics.drawable.Drawable;

public class ThingCommonPopoverDefaultOptionLabelTextIcon {

    private final Drawable drawable;
    private final float size;
    private final int tintColor;
    private final boolean selected;

    public ThingCommonPopoverDefaultOptionLabelTextIcon(Drawable drawable, float size, int tintColor, boolean selected) {
        this.drawable = drawable;
        this.size = size;
        this.tintColor = tintColor;
        this.selected = selected;
        if (drawable != null) {
            drawable.mutate().setTint(tintColor);
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public float getSize() {
        return size;
    }

    public int getTintColor() {
        return tintColor;
    }

    public boolean isSelected() {
        return selected;
    }
}
