// Stand-in for the maker's UI kit toolbar action (widget library): an icon or a text, and what a tap does.
package com.calverex.smart.widget.common.toolbar.bean;

import android.view.View;

public class ToolbarBean {
    public final ToolbarActionType type;
    public final int resId;
    public final String text;
    public final TextType textType;
    public final View.OnClickListener listener;

    public ToolbarBean(ToolbarActionType type, int resId, TextType textType, View.OnClickListener listener) {
        this.type = type;
        this.resId = resId;
        this.text = null;
        this.textType = textType;
        this.listener = listener;
    }

    public ToolbarBean(ToolbarActionType type, int resId, View.OnClickListener listener) {
        this(type, resId, TextType.Normal, listener);
    }

    public ToolbarBean(ToolbarActionType type, String text, View.OnClickListener listener) {
        this.type = type;
        this.resId = 0;
        this.text = text;
        this.textType = TextType.Normal;
        this.listener = listener;
    }
}
