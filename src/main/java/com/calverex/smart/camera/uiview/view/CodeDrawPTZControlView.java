/*
 * Draws a translucent white ring on top of whatever the parent draws, and inherits the parent's
 * touch handling unchanged.
 */
package com.calverex.smart.camera.uiview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The PTZ pad drawn in code: a ring under the same touch handling as {@link NewUIPTZControlView}.
 */
public class CodeDrawPTZControlView extends NewUIPTZControlView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CodeDrawPTZControlView(Context context) {
        super(context);
        init();
    }

    public CodeDrawPTZControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        // White at alpha 0x99, about 60% opaque.
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is pulled in by one stroke width, so the stroke stays inside the view because
        // it straddles the circle. Example: a 200x200 view at density 3 has stroke 6 and r = 94.
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
