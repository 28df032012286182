// Stands in for the maker's app business configuration: which home features the app offers, read from the pack config.
package com.calverex.smart.common;

import com.calverex.smart.thingpackconfig.PackConfig;

public final class BusinessHelper {
    private BusinessHelper() {
    }

    public static boolean isSupportHomeManger() {
        return PackConfig.getBoolean("is_support_home_manager", true);
    }
}
