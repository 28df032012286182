/*
 * Small static helpers that release a bitmap only when it is still live and write one to a file as
 * PNG.
 */
package com.calverex.sensor.rangefinder.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitMapUtil {
    private BitMapUtil() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean saveToFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect; the stream closes on both
            // paths, and open or write failures are logged and reported as false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.error("BitMapUtil--saveToFile  error=" + e.getMessage());
            return false;
        }
    }
}
