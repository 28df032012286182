// Stand-in for the maker's UI kit (uispecs): a horizontal seek bar with two thumbs bounding a range.
package com.calverex.smart.uispecs.component.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calverex.smart.uispecs.component.seekbar.enums.LightSeekBarStyle;

public class LightRangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanging(LightRangeSeekBar view, float min, float max);

        void onRangeChanged(LightRangeSeekBar view, float min, float max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;
    private LightSeekBarStyle style = LightSeekBarStyle.BRIGHT;
    private float rangeMin = 0f;
    private float rangeMax = 100f;
    private float minValue = 0f;
    private float maxValue = 100f;
    private boolean draggingMin;

    public LightRangeSeekBar(Context context) {
        this(context, null);
    }

    public LightRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setCurrentStyle(LightSeekBarStyle style) {
        this.style = style;
        invalidate();
    }

    public void setRange(float min, float max) {
        rangeMin = min;
        rangeMax = Math.max(max, min);
        setProgress(minValue, maxValue);
    }

    public void setProgress(float min, float max) {
        minValue = clamp(Math.min(min, max));
        maxValue = clamp(Math.max(min, max));
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(rangeMin, Math.min(rangeMax, value));
    }

    private float valueAt(float x) {
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float fraction = (x - getPaddingLeft()) / width;
        return clamp(rangeMin + fraction * (rangeMax - rangeMin));
    }

    private float xOf(float value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float span = rangeMax - rangeMin;
        return getPaddingLeft() + (span == 0 ? 0 : (value - rangeMin) / span * width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(value - minValue) <= Math.abs(value - maxValue);
                // fall through: the nearest thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    minValue = Math.min(value, maxValue);
                } else {
                    maxValue = Math.max(value, minValue);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanging(this, minValue, maxValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRangeChanged(this, minValue, maxValue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(getHeight() / 4f);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(getPaddingLeft(), cy, getWidth() - getPaddingRight(), cy, paint);
        paint.setColor(style == LightSeekBarStyle.TEMP ? Color.rgb(255, 200, 120)
                : style == LightSeekBarStyle.COLOUR ? Color.rgb(120, 160, 255) : Color.WHITE);
        canvas.drawLine(xOf(minValue), cy, xOf(maxValue), cy, paint);
        canvas.drawCircle(xOf(minValue), cy, getHeight() / 3f, paint);
        canvas.drawCircle(xOf(maxValue), cy, getHeight() / 3f, paint);
    }
}
