// Stand-in for the maker's permission prompt callback (permission UI library).
package com.calverex.smart.permission.ui.callback;

import java.util.List;

public interface PermissionUIListener {
    void onGranted(List<String> permissions, boolean allGranted);

    void onDenied(List<String> permissions);

    /** The raw result, every permission asked with its grant result. */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
