/*
 * Horizontal header row built in code: a title that takes the spare width and a square edit icon
 * at its end. The header keeps the bean last passed to bindHeader and hands it to the edit
 * listener when the icon is tapped, so bindHeader should run before a tap is expected.
 * setEditMenuIcon remembers the icon, so resetEditMenu can clear the selected state and put that
 * icon back.
 */
package com.calverex.smart.message.base.activity.message.alarmmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.message.base.bean.MessageStatusBean;

/**
 * The head above the alarm message list: its title and the edit menu, which puts the list in edit mode.
 */
public class NewMessageStickyHeadView extends LinearLayout {
    private final TextView titleView;
    private final ImageView editMenu;
    private MessageStatusBean messageStatusBean;
    private onEditClickListener listener;
    private int editMenuIcon;

    public interface onEditClickListener {
        void onEditMenuClick(MessageStatusBean bean);
    }

    public NewMessageStickyHeadView(Context context) {
        this(context, null);
    }

    public NewMessageStickyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        // Zero width with weight 1 makes the title fill whatever width the icon leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editMenu = new ImageView(context);
        // 32 dp in pixels, truncated by the cast; at density 2.75 that is 88.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(editMenu, new LayoutParams(size, size));
        editMenu.setOnClickListener(v -> {
            if (listener != null) {
                // Sends the bean from the latest bindHeader, or null if none has been bound yet.
                listener.onEditMenuClick(messageStatusBean);
            }
        });
    }

    public void setHeadTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnEditClickListener(onEditClickListener listener) {
        this.listener = listener;
    }

    public MessageStatusBean getMessageStatusBean() {
        return messageStatusBean;
    }

    public ImageView getEditMenu() {
        return editMenu;
    }

    public void bindHeader(MessageStatusBean bean, boolean dateHeader) {
        messageStatusBean = bean;
    }

    public void setEditMenuIcon(int resId) {
        editMenuIcon = resId;
        editMenu.setImageResource(resId);
    }

    public void dismissEditMenu() {
        editMenu.setSelected(false);
    }

    public void resetEditMenu() {
        dismissEditMenu();
        // 0 means no icon was ever set, so the current image is left alone.
        if (editMenuIcon != 0) {
            editMenu.setImageResource(editMenuIcon);
        }
    }
}
