/*
 * Draws and hit-tests a line or rectangle whose start corner is fixed while setEnd moves the other
 * corner during a drag, and serializes both corners to JSON. Stroke width, corner dots and the
 * value label follow settings read from the owning canvas view.
 */
package com.calverex.sensor.rangefinder.view.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sensor.rangefinder.base.ThingDrawItemBase;
import com.calverex.sensor.rangefinder.core.ThingDrawShape;

/** A measured line or rectangle between two corner points. */
public class ThingDrawShapeItem extends ThingDrawItemBase {
    /**
     * Hit-test tolerance in canvas pixels.
     */
    private static final float TOUCH_SLOP = 24f;
    private final ThingDrawShape shape;
    private final float startX;
    private final float startY;
    private float endX;
    private float endY;

    public ThingDrawShapeItem(ThingCanvasView canvasView, ThingDrawShape shape, float startX, float startY, float endX, float endY) {
        super(canvasView);
        this.shape = shape;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public ThingDrawShape getShape() {
        return shape;
    }

    public void setEnd(float x, float y) {
        endX = x;
        endY = y;
        canvasView.invalidate();
    }

    /**
     * Straight-line distance between the corners; for a rectangle this is its diagonal, so corners
     * (0,0) and (30,40) give 50.
     */
    public float getSize() {
        return (float) Math.hypot(endX - startX, endY - startY);
    }

    /**
     * Orders the corners so left ≤ right and top ≤ bottom whatever the drag direction, because
     * RectF.contains is false for an inverted rectangle.
     */
    private RectF rect() {
        return new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(isSelected() ? canvasView.getPathWidth() * 2 : canvasView.getPathWidth());
        if (shape == ThingDrawShape.RECT) {
            canvas.drawRect(rect(), paint);
        } else {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
        if (canvasView.isNodeCircle()) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startX, startY, 6f, paint);
            canvas.drawCircle(endX, endY, 6f, paint);
        }
        if (canvasView.isShowTextMark() && hasValue()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(ThingDrawText.TEXT_SIZE);
            canvas.drawText(valueLabel(), (startX + endX) / 2, (startY + endY) / 2 - 8f, paint);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        if (shape == ThingDrawShape.RECT) {
            RectF outer = rect();
            outer.inset(-TOUCH_SLOP, -TOUCH_SLOP);
            RectF inner = rect();
            inner.inset(TOUCH_SLOP, TOUCH_SLOP);
            // Hits only the band between the grown and the shrunken rectangle: for corners
            // (0,0)-(100,100), (10,50) hits but (50,50) lies in the 24..76 hole. A shape narrower
            // than 48 inverts the inner rectangle, so the whole grown area hits.
            return outer.contains(x, y) && !(inner.width() > 0 && inner.height() > 0 && inner.contains(x, y));
        }
        float length = getSize();
        if (length == 0) {
            return Math.hypot(x - startX, y - startY) <= TOUCH_SLOP;
        }
        // Projects the point onto the segment as fraction t, clamped to the ends: for
        // (0,0)-(100,0) and point (150,10), t is 1.5, clamped to 1, and the distance to (100,0) is
        // about 51, a miss.
        float t = ((x - startX) * (endX - startX) + (y - startY) * (endY - startY)) / (length * length);
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x - (startX + t * (endX - startX)), y - (startY + t * (endY - startY))) <= TOUCH_SLOP;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = baseJson(shape == ThingDrawShape.RECT ? "rect" : "line");
        json.put("startX", startX);
        json.put("startY", startY);
        json.put("endX", endX);
        json.put("endY", endY);
        return json;
    }
}
