// Stand-in for the business UI kit's scene tab strip wrapper: its delegate holds the strip's "more" icon.
package com.calverex.smart.uibizcomponents.scenesTab.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calverex.smart.uibizcomponents.scenesTab.IThingSceneScenesTab;

public class ScenesTabViewWrapper extends FrameLayout {
    private final TabView delegate;

    public ScenesTabViewWrapper(Context context) {
        this(context, null);
    }

    public ScenesTabViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new TabView(context);
    }

    public Object getDelegate() {
        return delegate;
    }

    public void setDelegateView(View view) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    static class TabView extends LinearLayout implements IThingSceneScenesTab {
        private final ImageView more;

        TabView(Context context) {
            super(context);
            more = new ImageView(context);
            more.setImageResource(android.R.drawable.ic_menu_more);
            addView(more);
        }

        @Override
        public View obtainMoreIcon() {
            return more;
        }
    }
}
