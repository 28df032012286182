// Stand-in for the maker's theme API: told when the app's light/dark mode changes.
package com.calverex.smart.theme.api;

import android.app.Activity;

public interface ThemeCallback {
    void beforeViewUpdated(Activity activity, boolean isDark);

    void onUiModeChanged(boolean isDark);
}
