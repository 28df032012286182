package com.calverex.smart.login.base.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calverex.stencil.base.activity.PadStyleAdapter;
import com.calverex.stencil.utils.PadUtil;

/**
 * On a pad the login page keeps a phone-wide column in the middle of the screen.
 */
public class DefaultPadStyleAdapter implements PadStyleAdapter {
    @Override
    public View modify(Context context, View child) {
        FrameLayout frame = new FrameLayout(context);
        int width = Math.min(PadUtil.getScreenSize(context)[0], context.getResources().getDisplayMetrics().widthPixels);
        int column = (int) (width * 0.6f);
        frame.addView(child, new FrameLayout.LayoutParams(column, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        return frame;
    }
}
