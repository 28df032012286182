// Stand-in for the maker's common util.
package com.calverex.smart.android.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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

    public static boolean isZh(Context context) {
        return "zh".equals(getLang(context));
    }

    /** The country of the SIM or network, else of the locale, as an upper-case code; fallback when none. */
    public static String getCountryCode(Context context, String fallback) {
        String country = null;
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                country = telephony.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = telephony.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? fallback : country.toUpperCase(Locale.ROOT);
    }

    /** The application's label. */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
