// Stand-in for the maker's tab utilities (tab library): selected/normal icon drawables.
package com.calverex.smart.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public final class TabUtils {
    private TabUtils() {
    }

    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
            drawable.addState(new int[]{android.R.attr.state_checked}, selected);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }

    public static StateListDrawable createStateDrawable(Context context, int normalRes, int selectedRes) {
        return createStateDrawable(context, ContextCompat.getDrawable(context, normalRes),
                ContextCompat.getDrawable(context, selectedRes));
    }
}
