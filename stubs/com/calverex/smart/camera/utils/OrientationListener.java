// Stand-in for the maker's camera utilities: tells a page of the device's orientation (1 portrait, 2 landscape) while enabled.
package com.calverex.smart.camera.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {
    private final OnChangedListener listener;
    private int last = 0;

    public interface OnChangedListener {
        void onChanged(int orientation);
    }

    public OrientationListener(Context context, OnChangedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315) ? 2 : 1;
        if (orientation != last) {
            last = orientation;
            listener.onChanged(orientation);
        }
    }
}
