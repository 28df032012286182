/*
 * Removes the manager's global layout listener from the view tree observer of manager.a once that
 * view leaves its window; attaching does nothing.
 */
package com.calverex.smart.device.list.dp.ui;

import android.view.View;

class ProgressDetachListener implements View.OnAttachStateChangeListener {
    public CustomContentProgressManager manager;

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        manager.a.getViewTreeObserver().removeOnGlobalLayoutListener(manager.layoutListener);
    }
}
