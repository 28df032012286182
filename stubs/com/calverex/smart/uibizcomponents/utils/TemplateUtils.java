// Stand-in for the business UI kit's template config: the style each component uses, kept in the app's preferences.
package com.calverex.smart.uibizcomponents.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverex.smart.uibizcomponents.UiBizComponentsStyle;

public final class TemplateUtils {

    private static final String PREFS = "ui_biz_template";

    private TemplateUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The component's configured style number, or null when none is configured. */
    public static String getComponentStyle(Context context, String component) {
        return prefs(context).getString(component, null);
    }

    /** The component's style number; components with no configured style use style 1. */
    public static int getStyle(Context context, String component) {
        String style = getComponentStyle(context, component);
        if (style != null) {
            try {
                return Integer.parseInt(style);
            } catch (NumberFormatException ignored) {
            }
        }
        return UiBizComponentsStyle.STYLE_1.no;
    }
}
