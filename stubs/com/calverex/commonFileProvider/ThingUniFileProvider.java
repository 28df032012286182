// Stand-in for the maker's shared file provider library: hands out Uris for the app's own files.
package com.calverex.commonFileProvider;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ThingUniFileProvider {

    /**
     * The app's own files are passed as file Uris; the stand-in registers no content provider.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
