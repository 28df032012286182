// Stand-in for the maker's common util.
package com.calverex.smart.android.common.utils;

import android.content.Context;

import java.util.Locale;

public final class ThingUtil {
    private ThingUtil() {
    }

    /** Language of the context's configuration (or the default locale), e.g. "en" or "zh". */
    public static String getLang(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
