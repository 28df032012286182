/*
 * Builds its own layout in code: a check box, then the title, in the LinearLayout's default
 * horizontal row. The box is not clickable, so a tap reaches this view's click listener, which
 * hands the bound bean to the edit listener. Taps do nothing until bindHeader has stored a bean
 * and a listener is set.
 */
package com.calverex.smart.message.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.message.base.bean.MessageStatusBean;

/**
 * The head above the message list: its title and, while editing, a box that selects every row.
 */
public class MessageStickyHeadView extends LinearLayout {
    private final TextView titleView;
    private final CheckBox editBox;
    private MessageStatusBean current;
    private onEditClickListener listener;

    public interface onEditClickListener {
        void onEditClick(MessageStatusBean data);
    }

    public MessageStickyHeadView(Context context) {
        this(context, null);
    }

    public MessageStickyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        editBox = new CheckBox(context);
        // With the box itself not clickable, only the whole view's click listener handles taps.
        editBox.setClickable(false);
        addView(editBox);
        addView(titleView);
        setOnClickListener(v -> {
            if (listener != null && current != null) {
                listener.onEditClick(current);
            }
        });
    }

    public void setHeadTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnEditClickListener(onEditClickListener listener) {
        this.listener = listener;
    }

    /**
     * The box shows only in edit mode and appears checked only when the bean is both in edit mode
     * and checked.
     */
    public void bindHeader(MessageStatusBean bean, boolean isVisible) {
        current = bean;
        editBox.setVisibility(bean.isEdit() ? VISIBLE : GONE);
        editBox.setChecked(bean.isEdit() && bean.isChecked());
    }
}
