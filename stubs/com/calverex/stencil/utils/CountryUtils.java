// Stand-in for the maker's stencil country utilities (UI kit base library): countries from the system locales.
package com.calverex.stencil.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calverex.smart.android.base.bean.CountryBean;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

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

    /** Every country the system knows that has a phone code, with its phone code and its name in Chinese and in English. */
    public static List<CountryBean> getCountryList(Context context) {
        List<CountryBean> list = new ArrayList<>();
        PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
        for (String iso : Locale.getISOCountries()) {
            int phoneCode = phoneNumbers.getCountryCodeForRegion(iso);
            if (phoneCode == 0) {
                continue;
            }
            Locale locale = new Locale("", iso);
            list.add(new CountryBean(String.valueOf(phoneCode), locale.getDisplayCountry(Locale.CHINESE),
                    locale.getDisplayCountry(Locale.ENGLISH), iso));
        }
        return list;
    }
}
