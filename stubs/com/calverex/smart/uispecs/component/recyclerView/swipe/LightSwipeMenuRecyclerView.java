// Stand-in for the maker's UI kit list (uispecs): the lighting pages' drag-to-reorder list.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

import android.content.Context;
import android.util.AttributeSet;

public class LightSwipeMenuRecyclerView extends SwipeMenuRecyclerView {
    public LightSwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public LightSwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
