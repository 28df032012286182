/*
 * askPermissions stores the callback and requests with a fixed code; onRequestPermissionsResult
 * forwards only results that carry that code. Retaining the instance keeps the stored callback
 * across activity re-creation.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Headless platform fragment that asks for permissions in an activity without support fragments.
 */
public class PermissionFragmentHolder extends Fragment {
    private static final int REQUEST_CODE = 130;
    private PermissionCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE && callback != null) {
            callback.onPermissionsResult(permissions, grantResults);
        }
    }

    public void askPermissions(String[] permissions, PermissionCallback callback) {
        // Each call replaces the stored callback, so only the caller of the latest request hears
        // the result.
        this.callback = callback;
        requestPermissions(permissions, REQUEST_CODE);
    }
}
