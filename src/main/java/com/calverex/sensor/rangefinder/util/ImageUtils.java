/*
 * Loads an image from the app's assets as a decoded bitmap.
 */
package com.calverex.sensor.rangefinder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap getAssetBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // Returns null both when the asset cannot be opened, which is logged, and when the
            // data cannot be decoded.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.error("ImageUtils--getAssetBitmap  " + name + " error=" + e.getMessage());
            return null;
        }
    }
}
