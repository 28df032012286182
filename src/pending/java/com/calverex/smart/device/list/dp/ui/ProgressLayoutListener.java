package com.calverex.smart.device.list.dp.ui;

import android.view.ViewTreeObserver;

import com.calverex.smart.uispecs.component.util.DisplayUtil;

class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public CustomContentProgressManager manager;

    @Override
    public void onGlobalLayout() {
        // Runs on every global layout. It refreshes the fill level once the bar has a width and
        // keeps the text DisplayUtil.dp2px(context, 126) narrower than manager.a.
        manager.updateDrawableLevel();
        int maxWidth = manager.a.getWidth() - DisplayUtil.dp2px(manager.a.getContext(), 126.0f);
        if (manager.valueText != null)
            manager.valueText.setMaxWidth(maxWidth);

    }
}
