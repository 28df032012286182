// Stand-in for the maker's tab bar item view (app shell library): an icon over a title, selectable.
package com.calverex.smart.appshell.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.api.tab.bar.ITabItemUi;
import com.calverex.smart.tab.TabUtils;

public class TabItemView extends LinearLayout implements ITabItemUi {
    protected ImageView iconView;
    protected TextView titleView;
    protected View redPointView;

    public TabItemView(Context context) {
        super(context);
        if (context == null) {
            return;
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        redPointView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPointView.setBackground(dot);
        redPointView.setVisibility(GONE);
        int size = Math.round(6 * context.getResources().getDisplayMetrics().density);
        addView(redPointView, new LayoutParams(size, size));
    }

    @Override
    public void setTitle(int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    @Override
    public void setIconDrawable(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setIconDrawable(int normalRes, int selectedRes) {
        setIconDrawable(TabUtils.createStateDrawable(getContext(), normalRes, selectedRes));
    }

    @Override
    public void setIconColorFilter(int normalColor, int selectedColor) {
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedColor, normalColor});
        if (iconView != null) {
            iconView.setImageTintList(colors);
        }
        if (titleView != null) {
            titleView.setTextColor(colors);
        }
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setRedPointViewVisible(boolean visible) {
        if (redPointView != null) {
            redPointView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(int normalColor, int selectedColor) {
        if (titleView != null) {
            titleView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{selectedColor, normalColor}));
        }
    }
}
