package com.calverex.smart.plugin.tuniblepairingmanager.help.fragment;

/**
 * Result of one runtime permission request.
 */
public interface PermissionCallback {

    void onPermissionsResult(String[] permissions, int[] grantResults);
}
