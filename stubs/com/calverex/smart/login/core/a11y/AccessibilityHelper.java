// Stands in for the maker's login SDK core: accessibility roles of login controls.
package com.calverex.smart.login.core.a11y;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageButton;

public final class AccessibilityHelper {
    private AccessibilityHelper() {
    }

    public static void asImageButton(View view) {
        setRole(view, ImageButton.class.getName());
    }

    public static void asButton(View view) {
        setRole(view, Button.class.getName());
    }

    private static void setRole(View view, String className) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(className);
            }
        });
    }
}
