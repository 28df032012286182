/*
 * Runs a runtime permission request through a fragment and hands the outcome to one stored
 * callback. askPermissions saves the callback and requests with code 130;
 * onRequestPermissionsResult forwards only that code to deliverResult, which logs each permission
 * and calls the callback when one is set.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calverex.smart.android.common.utils.L;

public class PermissionFragment extends Fragment {
    public static final String TAG = "PermissionFragment";
    private PermissionCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callback field across configuration changes, so a
        // result that arrives after a rotation still finds it.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 130) {
            deliverResult(permissions, grantResults);
        }
    }

    public void deliverResult(String[] permissions, int[] grantResults) {
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            L.i(TAG, "onRequestPermissionsResult  " + permissions[i]);
        }
        PermissionCallback callback = this.callback;
        if (callback != null) {
            callback.onPermissionsResult(permissions, grantResults);
        }
    }

    public void askPermissions(@NonNull String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        requestPermissions(permissions, 130);
    }
}
