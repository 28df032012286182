// Stand-in for the maker's UI kit toolbar icons (uispecs).
package com.calverex.smart.uispecs.component.toolbar;

public enum ToolbarIcon {
    BACK(androidx.appcompat.R.drawable.abc_ic_ab_back_material),
    BACK_WHITE(androidx.appcompat.R.drawable.abc_ic_ab_back_material),
    CLOSE(androidx.appcompat.R.drawable.abc_ic_clear_material);

    private final int resId;

    ToolbarIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
