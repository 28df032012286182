// Stand-in for the maker's common utilities: a file's URI for other apps (a plain file URI here).
package com.calverex.smart.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class ThingCommonUtil {
    private ThingCommonUtil() {
    }

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
