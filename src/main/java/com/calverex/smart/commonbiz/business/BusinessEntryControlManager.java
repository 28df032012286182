package com.calverex.smart.commonbiz.business;

import com.calverex.smart.android.base.utils.PreferencesUtil;

/** Decides which business entries the app shows; an entry is on unless its switch is stored as "false". */
public final class BusinessEntryControlManager {
    private static final BusinessEntryControlManager INSTANCE = new BusinessEntryControlManager();

    private BusinessEntryControlManager() {
    }

    public static BusinessEntryControlManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(BusinessEntryType type, String entry) {
        return !"false".equals(PreferencesUtil.getString(key(type, entry)));
    }

    private static String key(BusinessEntryType type, String entry) {
        return "business_entry_" + type.name().toLowerCase() + "_" + entry;
    }
}
