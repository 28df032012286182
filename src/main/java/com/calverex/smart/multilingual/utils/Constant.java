package com.calverex.smart.multilingual.utils;

import com.calverex.smart.multilingual.bean.LanguageBean;

import java.util.ArrayList;

/**
 * The languages the debug screens list, by display name and locale code.
 */
public final class Constant {
    private static final String[][] LANGUAGES = {
            {"English", "en"},
            {"简体中文", "zh"},
            {"Deutsch", "de"},
            {"Español", "es"},
            {"Français", "fr"},
            {"Italiano", "it"},
            {"日本語", "ja"},
            {"한국어", "ko"},
            {"Português", "pt"},
            {"Русский", "ru"},
            {"Tiếng Việt", "vi"},
    };

    private Constant() {
    }

    public static ArrayList<LanguageBean> getLanguageList() {
        ArrayList<LanguageBean> list = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            list.add(new LanguageBean(language[0], language[1]));
        }
        return list;
    }

    /** The language of a locale code such as "de" or "de_DE", or null for one not listed. */
    public static LanguageBean getLanguageByCode(String code) {
        if (code == null) {
            return null;
        }
        for (LanguageBean bean : getLanguageList()) {
            if (code.equals(bean.getCode()) || code.startsWith(bean.getCode() + "_")) {
                return bean;
            }
        }
        return null;
    }
}
