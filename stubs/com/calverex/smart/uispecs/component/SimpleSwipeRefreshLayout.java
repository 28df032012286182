// Stand-in for the maker's UI kit pull-to-refresh layout: the platform swipe-refresh layout.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SimpleSwipeRefreshLayout extends SwipeRefreshLayout {

    public SimpleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
