// Stand-in for the maker's permission utility: checks and requests runtime permissions.
package com.calverex.smart.camera.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public static boolean hasRecordAudioPermission() {
        return hasPermission(AppUtils.getAppContext(), Manifest.permission.RECORD_AUDIO);
    }

    /** True when granted; otherwise asks for it (from an activity) and answers false. */
    public static boolean requestPermission(Context context, String permission, int requestCode) {
        if (hasPermission(context, permission)) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        return false;
    }
}
