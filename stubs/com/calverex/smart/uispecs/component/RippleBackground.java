// Stand-in for the maker's UI kit ripple background: a layout whose ripple runs between start and stop.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
    private boolean rippleRunning;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        rippleRunning = true;
    }

    public void stopRippleAnimation() {
        rippleRunning = false;
    }

    public boolean isRippleAnimationRunning() {
        return rippleRunning;
    }
}
