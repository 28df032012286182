// Stand-in for the maker's storage utility library: the app's storage folders.
package com.calverex.stencil.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * The shared storage root, ending with a separator.
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The app's own storage folder named {@code type} (its files folder for an empty name).
     */
    public static File getStorageDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type == null || type.isEmpty() ? null : type);
        return dir != null ? dir : context.getFilesDir();
    }
}
