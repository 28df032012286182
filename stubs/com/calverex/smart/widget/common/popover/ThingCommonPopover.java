// Stand-in for the UI kit's popover list: one row per option (icon and title) that reports taps by index.
package com.calverex.smart.widget.common.popover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.widget.common.popover.option.ThingCommonPopoverOption;
import com.calverex.smart.widget.common.popover.option.icon.ThingCommonPopoverSimpleOptionIcon;
import com.calverex.smart.widget.common.popover.option.text.ThingCommonPopoverDefaultOptionLabelTextIcon;

import java.util.List;

public class ThingCommonPopover extends LinearLayout {

    private IThingCommonPopoverItemListener itemClickListener;

    public ThingCommonPopover(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setOptions(List<ThingCommonPopoverOption> options) {
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < options.size(); i++) {
            ThingCommonPopoverOption option = options.get(i);
            TextView row = new TextView(getContext());
            row.setText(option.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            if (option.getIcon() instanceof ThingCommonPopoverSimpleOptionIcon) {
                Drawable icon = ((ThingCommonPopoverSimpleOptionIcon) option.getIcon()).getDrawable();
                if (icon != null) {
                    icon.setBounds(0, 0, pad * 2, pad * 2);
                }
                row.setCompoundDrawables(icon, null, null, null);
            } else if (option.getIcon() instanceof ThingCommonPopoverDefaultOptionLabelTextIcon) {
                ThingCommonPopoverDefaultOptionLabelTextIcon label = (ThingCommonPopoverDefaultOptionLabelTextIcon) option.getIcon();
                Drawable icon = label.getDrawable();
                if (icon != null) {
                    int size = label.getSize() > 0 ? (int) label.getSize() : pad * 2;
                    icon.setBounds(0, 0, size, size);
                }
                row.setCompoundDrawables(icon, null, null, null);
            }
            final int index = i;
            final String title = option.getTitle();
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index, title);
                }
            });
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setItemClickListener(IThingCommonPopoverItemListener listener) {
        itemClickListener = listener;
    }

    public void hideShadow() {
        setElevation(0f);
    }

    public void hideDividers() {
        setShowDividers(SHOW_DIVIDER_NONE);
    }

    public void setBottomMargin(int margin) {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).bottomMargin = margin;
            requestLayout();
        }
    }
}
