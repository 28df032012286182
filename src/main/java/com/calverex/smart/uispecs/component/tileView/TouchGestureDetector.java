/*
 * Feeds every touch event to a GestureDetector and a ScaleGestureDetector that share one listener,
 * which also receives double taps. The result is true when either detector consumed the event. The
 * base listener accepts the start of a pinch but consumes no scale steps, so subclasses override
 * onScale to act on it.
 */
package com.calverex.smart.uispecs.component.tileView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds each touch to a tap/scroll/fling detector and a pinch detector that share one listener.
 */
public class TouchGestureDetector {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public TouchGestureDetector(Context context, OnTouchGestureListener listener) {
        gestureDetector = new GestureDetector(context, listener);
        gestureDetector.setOnDoubleTapListener(listener);
        scaleGestureDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees the event first. Both calls are made before the results are
        // combined, so neither detector is skipped.
        boolean scaled = scaleGestureDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        return scaled || handled;
    }

    public static class OnTouchGestureListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector accumulating the scale factor from the gesture
            // start instead of resetting it each step.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on reporting this pinch.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
