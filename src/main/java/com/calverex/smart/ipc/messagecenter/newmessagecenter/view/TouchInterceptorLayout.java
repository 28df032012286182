/*
 * Sees every touch before its children do. A gesture that starts in the band bridgeHeight pixels
 * high above the target's bottom goes to the bridge first, and so does any event while the bridge
 * reports a seek-bar drag. A gesture the bridge does not take can end as a swipe, or otherwise
 * reaches the children as usual.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The frame around the player: a downward swipe over it reports a swipe (the page closes the
 * preview); touches on the bottom band of the target, where the seek bar lies, go to the bridge.
 */
public class TouchInterceptorLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onSwipe();
    }

    public interface SeekBarTouchBridge {
        boolean dispatchSeekBarTouch(@NonNull View target, @NonNull MotionEvent ev);

        boolean isSeekBarDragging();
    }

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private OnSwipeListener swipeListener;
    private View bridgeTarget;
    private int bridgeHeight;
    private SeekBarTouchBridge bridge;
    private float downY;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so a drag that leaves the band stays
     * with the bridge.
     */
    private boolean bridging;

    public TouchInterceptorLayout(Context context) {
        this(context, null);
    }

    public TouchInterceptorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void setSeekBarTouchBridge(View target, int height, SeekBarTouchBridge bridge) {
        this.bridgeTarget = target;
        this.bridgeHeight = height;
        this.bridge = bridge;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // With a target bottom of 600 and a height of 80, a down with Y from 520 to 600
            // inclusive is bridged.
            bridging = bridge != null && bridgeTarget != null
                    && ev.getY() >= bridgeTarget.getBottom() - bridgeHeight && ev.getY() <= bridgeTarget.getBottom();
        }
        if (bridging || (bridge != null && bridge.isSeekBarDragging())) {
            boolean handled = bridge.dispatchSeekBarTouch(bridgeTarget, ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Cleared on up or cancel so the next gesture is judged afresh; the final event
                // itself is still forwarded.
                bridging = false;
            }
            if (handled) {
                return true;
            }
        }
        // Only the finger lifting counts, and only after moving more than four touch slops
        // downward: with a slop of 16, the finger must end more than 64 pixels below its down
        // point. The up event is then consumed, so the children never see it.
        if (swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_UP
                && ev.getY() - downY > touchSlop * 4 && swipeListener != null) {
            swipeListener.onSwipe();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
