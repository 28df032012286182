// Stand-in for the UI kit's component root: a frame whose component has been set up once and that shows its delegate view.
package com.calverex.smart.uibizcomponents.external;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ComponentBaseRoot<T> extends FrameLayout {

    private boolean initialized;
    protected T delegate;

    public ComponentBaseRoot(Context context) {
        super(context);
    }

    public ComponentBaseRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public T getDelegate() {
        return delegate;
    }

    /** Shows the view inside this root unless it is already placed somewhere. */
    public void setDelegateView(View view) {
        if (view.getParent() == null) {
            addView(view);
        }
    }
}
