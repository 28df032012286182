// Stand-in for the maker's UI kit toast icons (uispecs).
package com.calverex.smart.uispecs.component.toast.core;

public enum ToastIcon {
    RIGHT(android.R.drawable.checkbox_on_background),
    WRONG(android.R.drawable.ic_delete),
    WARNING(android.R.drawable.ic_dialog_alert);

    private final int resId;

    ToastIcon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
