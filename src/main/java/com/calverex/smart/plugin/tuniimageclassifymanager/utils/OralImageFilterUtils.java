/*
 * Static helpers that each build a ColorMatrix and pass it to one private filter, which draws the
 * source through that matrix onto a new bitmap of the same size. The source bitmap is not changed,
 * and a null source gives null.
 */
package com.calverex.smart.plugin.tuniimageclassifymanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The views of an oral photo shown next to its classification.
 */
public final class OralImageFilterUtils {

    private OralImageFilterUtils() {
    }

    /** The photo with its colours twice as saturated. */
    public static Bitmap chroma(Context context, Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(2f);
        return filter(source, matrix);
    }

    public static Bitmap grayscale(Context context, Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes colour, leaving luminance-weighted grey.
        matrix.setSaturation(0f);
        return filter(source, matrix);
    }

    /** The photo brightened by {@code factor}, as under sunlight. */
    public static Bitmap sunlight(Context context, Bitmap source, float factor) {
        ColorMatrix matrix = new ColorMatrix();
        // Scales R, G and B by factor and leaves alpha alone; factor 1.2 turns a channel of 200
        // into 240, and results above 255 clamp to 255.
        matrix.setScale(factor, factor, factor, 1f);
        return filter(source, matrix);
    }

    private static Bitmap filter(Bitmap source, ColorMatrix matrix) {
        if (source == null) {
            return null;
        }
        // Always ARGB_8888 whatever the source's config, so the source's alpha is kept.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
