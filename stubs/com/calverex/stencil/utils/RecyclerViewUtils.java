// Stand-in for the maker's stencil list util: turns off a list's change animation so rows redraw in place.
package com.calverex.stencil.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public final class RecyclerViewUtils {
    private RecyclerViewUtils() {
    }

    public static void closeDefaultAnimator(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView == null ? null : recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
