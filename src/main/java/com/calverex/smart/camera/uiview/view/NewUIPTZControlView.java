/*
 * On press, reads the touch position relative to the view's center and maps it to one of four
 * direction callbacks; release or cancel sends onTouchEventUp. Moving after the press does not
 * change the direction. With no listener, or while disabled, events go to the default View
 * handling.
 */
package com.calverex.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round PTZ pad: a press reports the quarter it falls in (left, right, up, down); the release
 * reports the end of the move.
 */
public class NewUIPTZControlView extends View {

    public interface OnPTZTouchLisenter {
        void onLeft();

        void onRight();

        void onUp();

        void onDown();

        void onTouchEventUp();
    }

    private OnPTZTouchLisenter listener;

    public NewUIPTZControlView(Context context) {
        super(context);
    }

    public NewUIPTZControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPTZTouchLisenter(OnPTZTouchLisenter listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Once a listener is set, every action is consumed, so the view keeps getting the gesture
        // until it ends.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                // The larger of the two offsets picks the axis, and a tie goes vertical. Example:
                // in a 200x200 view, a press at (40, 90) gives dx -60 and dy -10, so onLeft.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) listener.onLeft(); else listener.onRight();
                } else {
                    // Screen y grows downward, so a negative dy is above center; a press exactly
                    // at center calls onDown.
                    if (dy < 0) listener.onUp(); else listener.onDown();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchEventUp();
                return true;
            default:
                return true;
        }
    }
}
