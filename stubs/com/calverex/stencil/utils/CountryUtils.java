// Stand-in for the maker's stencil country utilities (UI kit base library): countries from the system locales.
package com.calverex.stencil.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calverex.smart.android.base.bean.CountryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CountryUtils {
    private CountryUtils() {
    }

    /** The country code of the SIM, else of the system locale, upper case ("US"). */
    public static String getCountryCode(Context context) {
        String code = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }

    /** Every country the system knows, with its name in Chinese and in English. */
    public static List<CountryBean> getCountryList(Context context) {
        List<CountryBean> list = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            list.add(new CountryBean(iso, locale.getDisplayCountry(Locale.CHINESE),
                    locale.getDisplayCountry(Locale.ENGLISH), iso));
        }
        return list;
    }
}
