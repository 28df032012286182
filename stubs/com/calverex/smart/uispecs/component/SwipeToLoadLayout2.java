// Stand-in for the UI kit's pull-to-refresh layout: androidx's SwipeRefreshLayout with the kit's child-scroll check.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeToLoadLayout2 extends SwipeRefreshLayout {

    /** Whether the child can still scroll in direction (-1 up); while it can, the pull is the child's. */
    public interface SwipeChildScroll {
        boolean canChildScroll(SwipeToLoadLayout2 parent, View child, int direction);
    }

    public SwipeToLoadLayout2(Context context) {
        super(context);
    }

    public SwipeToLoadLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeChildScroll(SwipeChildScroll scroll) {
        setOnChildScrollUpCallback(scroll == null ? null
                : (parent, child) -> scroll.canChildScroll(this, child, -1));
    }
}
