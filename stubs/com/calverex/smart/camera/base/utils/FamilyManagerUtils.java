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

    /** The user's role in the current home as the home SDK keeps it; -1 without a current home. */
    public static int getCurrentHomeRole() {
        com.calverex.smart.home.sdk.bean.HomeBean home =
                com.calverex.smart.home.sdk.ThingHomeSdk.getDataInstance().getHomeBean(getCurrentHomeId());
        return home == null ? -1 : home.getRole();
    }

    /** Admins (1) and owners (2) manage the current home. */
    public static boolean isCurrentHomeManageRole() {
        return getCurrentHomeRole() >= 1;
    }
}
