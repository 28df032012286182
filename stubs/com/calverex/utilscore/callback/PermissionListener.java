// Stand-in for the maker's permission callback (utils core library).
package com.calverex.utilscore.callback;

import java.util.List;

public interface PermissionListener {
    void onGranted(List<String> permissions, boolean allGranted);

    void onDenied(List<String> permissions);

    default void onCanceled() {
    }

    default void onFailed() {
    }
}
