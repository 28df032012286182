// Stand-in for the maker's UI kit styled toast (widget library): a toast whose text says its style.
package com.calverex.smart.widget.common.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum;

public final class ThingCommonToastManager {
    private final Context context;
    private ThingCommonToastStyleEnum style = ThingCommonToastStyleEnum.NORMAL;
    private CharSequence text;

    private ThingCommonToastManager(Context context) {
        this.context = context;
    }

    public static ThingCommonToastManager with(Context context) {
        return new ThingCommonToastManager(context);
    }

    public ThingCommonToastManager setStyle(ThingCommonToastStyleEnum style) {
        this.style = style;
        return this;
    }

    public ThingCommonToastManager setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ThingCommonToastManager setContent(CharSequence content) {
        return setText(content);
    }

    public void show() {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        String prefix = style == ThingCommonToastStyleEnum.SUCCESS ? "✓ "
                : style == ThingCommonToastStyleEnum.ERROR || style == ThingCommonToastStyleEnum.ALARM ? "! " : "";
        Toast.makeText(context.getApplicationContext(), prefix + text, Toast.LENGTH_SHORT).show();
    }
}
