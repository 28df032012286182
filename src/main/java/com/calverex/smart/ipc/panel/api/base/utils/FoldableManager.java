package com.calverex.smart.ipc.panel.api.base.utils;

import android.app.Activity;

/**
 * Tells a page whether the device is a foldable and which way it is folded. A device that reports
 * no window layout (no fold feature) never calls back.
 */
public class FoldableManager {
    private Activity activity;
    private FoldCallback callback;

    public interface FoldCallback {
        void onFoldChanged(boolean foldable, int foldDirection);
    }

    public void initWindowInfoTracker(Activity activity, FoldCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void addWindowLayoutInfoListener(Activity activity) {
        this.activity = activity;
    }

    public void removeWindowLayoutInfoListener() {
        activity = null;
    }

}
