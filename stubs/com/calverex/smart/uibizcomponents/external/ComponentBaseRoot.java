// Stand-in for the UI kit's component root: a frame whose component has been set up once.
package com.calverex.smart.uibizcomponents.external;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ComponentBaseRoot extends FrameLayout {

    private boolean initialized;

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
}
