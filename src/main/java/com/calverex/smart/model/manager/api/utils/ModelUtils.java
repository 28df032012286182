package com.calverex.smart.model.manager.api.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * Writes the bitmap as a JPEG named fileName in dir and answers its path; null when there is
     * no bitmap or it cannot be written.
     */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null || dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("ModelUtils", "cannot write " + file, e);
            return null;
        }
        return file.getPath();
    }
}
