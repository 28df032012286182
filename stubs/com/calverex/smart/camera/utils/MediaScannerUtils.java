// Stand-in for the maker's media scanner utility: hands saved files to the system media scanner.
package com.calverex.smart.camera.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;

public class MediaScannerUtils {
    private final Context context;

    public MediaScannerUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public String scanFile(String path, String mimeType) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
        return path;
    }
}
