/*
 * What every drawing item provides: painting itself, hit-testing a point and serializing to JSON.
 */
package com.calverex.sensor.rangefinder.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alibaba.fastjson.JSONObject;

public interface IThingDrawInfoItem {
    void draw(Canvas canvas, Paint paint);

    boolean contains(float x, float y);

    JSONObject toJson();
}
