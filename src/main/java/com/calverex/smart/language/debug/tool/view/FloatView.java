/*
 * Turns each touch sequence into a drag or a tap. The raw screen position at down and the window
 * params' x and y are recorded, and moves past the touch slop shift the params by the finger's
 * offset. On release a drag or a tap is reported. Moving needs setParams with the params of its
 * window.
 */
package com.calverex.smart.language.debug.tool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.calverex.smart.language.debug.tool.event.IFloatViewEvent;

/**
 * The floating button: dragged around the window, a tap or a double tap reported to its event.
 */
public class FloatView extends AppCompatImageView {
    /**
     * Up events under 300 ms apart make a double tap; ups at 1000 and 1250 give onClick, then
     * onDoubleClick.
     */
    private static final long DOUBLE_TAP_MS = 300;

    private IFloatViewEvent floatViewEvent;
    private WindowManager.LayoutParams params;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;
    private long lastTapTime;

    public FloatView(Context context) {
        super(context);
    }

    public void initView(int sizeDp, int iconRes) {
        // Converts dp to pixels, truncating; 48 dp at density 2.75 gives 132 px.
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setImageResource(iconRes);
    }

    public void setFloatViewEvent(IFloatViewEvent floatViewEvent) {
        this.floatViewEvent = floatViewEvent;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void release() {
        floatViewEvent = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params == null ? 0 : params.x;
                downY = params == null ? 0 : params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Moves inside the touch slop are ignored so a shaky tap stays a tap; once
                // dragging starts, the slop is not checked again.
                if (!dragging && Math.hypot(dx, dy) < slop) {
                    return true;
                }
                dragging = true;
                // Without params or once detached, moves change no layout and report no position.
                if (params != null && isAttachedToWindow()) {
                    // Offsets are from the down point, so rounding never builds up; down at
                    // 100,200 and a finger 30.7,-12.2 away give 130,188.
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
                    if (floatViewEvent != null) {
                        floatViewEvent.onMove(params.x, params.y);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (floatViewEvent == null) {
                    return true;
                }
                if (dragging) {
                    floatViewEvent.onUp();
                } else if (event.getEventTime() - lastTapTime < DOUBLE_TAP_MS) {
                    // Reset so a third quick tap starts a new pair, not another double tap.
                    lastTapTime = 0;
                    floatViewEvent.onDoubleClick();
                } else {
                    lastTapTime = event.getEventTime();
                    floatViewEvent.onClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
