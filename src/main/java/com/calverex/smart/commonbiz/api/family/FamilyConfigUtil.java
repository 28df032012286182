package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.api.MicroContext;

public final class FamilyConfigUtil {
    private FamilyConfigUtil() {
    }

    /** Whether the app runs with homes (families) and rooms; a build turns it off with the bool resource is_support_family. */
    public static boolean isFamilyEnabled() {
        int id = MicroContext.getApplication().getResources()
                .getIdentifier("is_support_family", "bool", MicroContext.getApplication().getPackageName());
        return id == 0 || MicroContext.getApplication().getResources().getBoolean(id);
    }
}
