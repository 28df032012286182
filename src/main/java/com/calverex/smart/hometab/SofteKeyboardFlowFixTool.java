package com.calverex.smart.hometab;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Keeps the tab pages above the soft keyboard: while the keyboard covers the bottom of the window,
 * the content is padded by the covered height.
 */
public class SofteKeyboardFlowFixTool implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View content;
    private final List<Fragment> fragments;
    private final Rect visible = new Rect();

    private SofteKeyboardFlowFixTool(View content, List<Fragment> fragments) {
        this.content = content;
        this.fragments = fragments;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static SofteKeyboardFlowFixTool attach(Activity activity, List<Fragment> fragments) {
        return new SofteKeyboardFlowFixTool(activity.findViewById(android.R.id.content), fragments);
    }

    @Override
    public void onGlobalLayout() {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        content.getWindowVisibleDisplayFrame(visible);
        int covered = content.getRootView().getHeight() - visible.bottom;
        // Less than a quarter of the screen is a navigation bar, not a keyboard.
        int bottom = covered > content.getRootView().getHeight() / 4 ? covered : 0;
        if (content.getPaddingBottom() != bottom) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
        }
    }

    public void release() {
        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
