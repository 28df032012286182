// Stand-in for the maker's camera base library: the current home, as the app's family service knows it.
package com.calverex.smart.camera.base.utils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;

public final class FamilyManagerUtils {

    private FamilyManagerUtils() {
    }

    /** 0 when no family service is there. */
    public static long getCurrentHomeId() {
        AbsFamilyService familyService = MicroContext.getServiceManager().findServiceByName(AbsFamilyService.class.getName());
        return familyService == null ? 0L : familyService.getCurrentHomeId();
    }
}
