// Stands in for the maker's login SDK core: whether login pages use their accessible layouts, as
// they do while touch exploration is on.
package com.calverex.smart.login.core.a11y;

import android.view.accessibility.AccessibilityManager;

import com.calverex.smart.android.network.ThingSmartNetWork;

public final class LoginA11yUiConfig {
    private LoginA11yUiConfig() {
    }

    public static boolean isA11yUiEnabled() {
        AccessibilityManager manager = ThingSmartNetWork.appContext().getSystemService(AccessibilityManager.class);
        return manager != null && manager.isTouchExplorationEnabled();
    }
}
