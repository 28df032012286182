// Stand-in for the business UI kit's scene navigation bar wrapper: its delegate shows the home name.
package com.calverex.smart.uibizcomponents.home.nav.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calverex.smart.uibizcomponents.home.nav.api.IThingSceneNav;

public class SceneNavViewWrapper extends FrameLayout {
    private final NavView delegate;

    public SceneNavViewWrapper(Context context) {
        this(context, null);
    }

    public SceneNavViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new NavView(context);
    }

    public Object getDelegate() {
        return delegate;
    }

    public void setDelegateView(View view) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    static class NavView extends TextView implements IThingSceneNav {
        NavView(Context context) {
            super(context);
            setTextSize(18);
        }

        @Override
        public FeatureBean obtainFeatureBean() {
            return null;
        }

        @Override
        public void setHomeName(String name) {
            setText(name);
        }

        @Override
        public View obtainHomeNameView() {
            return this;
        }
    }
}
