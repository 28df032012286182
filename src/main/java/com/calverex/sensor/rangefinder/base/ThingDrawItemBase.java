/*
 * Shared base of the canvas's drawable items. It keeps a selection flag and an optional measured
 * value, redraws the canvas whenever either changes, and builds the label text and the common JSON
 * fields that subclasses can use.
 */
package com.calverex.sensor.rangefinder.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sensor.rangefinder.core.IThingDrawInfoItem;
import com.calverex.sensor.rangefinder.view.draw.ThingCanvasView;

public abstract class ThingDrawItemBase implements IThingDrawInfoItem {
    protected final ThingCanvasView canvasView;
    private boolean selected;
    /**
     * NaN stands for no value; hasValue tests for it.
     */
    private float value = Float.NaN;

    protected ThingDrawItemBase(ThingCanvasView canvasView) {
        this.canvasView = canvasView;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        canvasView.invalidate();
    }

    public boolean hasValue() {
        return !Float.isNaN(value);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        canvasView.invalidate();
    }

    protected String valueLabel() {
        // For value 2.5 and canvas unit "m" the label is "2.5m"; with no value it is empty.
        return hasValue() ? value + canvasView.getCanvasValueUnit() : "";
    }

    protected JSONObject baseJson(String type) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (hasValue()) {
            // The value key is left out when unset, and parseDrawItems reads a missing key as no
            // value.
            json.put("value", value);
        }
        return json;
    }

    @Override
    public abstract void draw(Canvas canvas, Paint paint);

    @Override
    public abstract boolean contains(float x, float y);

    @Override
    public abstract JSONObject toJson();
}
