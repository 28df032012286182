/*
 * Draws a text mark at a fixed baseline point, outlines it when selected, hit-tests against that
 * outline and serializes text and position; only the text can change afterwards.
 */
package com.calverex.sensor.rangefinder.view.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sensor.rangefinder.base.ThingDrawItemBase;

public class ThingDrawText extends ThingDrawItemBase {
    /**
     * Text size shared with the measurement labels of shape items.
     */
    static final float TEXT_SIZE = 36f;
    private String text;
    private final float x;
    private final float y;

    public ThingDrawText(ThingCanvasView canvasView, String text, float x, float y) {
        super(canvasView);
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        canvasView.invalidate();
    }

    /**
     * getTextBounds measures from the baseline origin, so the box is moved to the drawing point,
     * truncated to whole pixels, and grown by 10 pixels per side. Setting the size here lets
     * contains pass a fresh Paint.
     */
    private Rect bounds(Paint paint) {
        Rect rect = new Rect();
        paint.setTextSize(TEXT_SIZE);
        paint.getTextBounds(text, 0, text.length(), rect);
        rect.offset((int) x, (int) y);
        rect.inset(-10, -10);
        return rect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(TEXT_SIZE);
        canvas.drawText(text, x, y, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(bounds(paint), paint);
        }
    }

    @Override
    public boolean contains(float px, float py) {
        return bounds(new Paint()).contains((int) px, (int) py);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = baseJson("text");
        json.put("text", text);
        json.put("x", x);
        json.put("y", y);
        return json;
    }
}
