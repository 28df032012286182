// Stand-in for the maker's UI kit (uispecs): the tab strip above a pager, a plain horizontal scroller.
package com.calverex.smart.uispecs.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerTab extends HorizontalScrollView {
    public PagerTab(Context context) {
        super(context);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
