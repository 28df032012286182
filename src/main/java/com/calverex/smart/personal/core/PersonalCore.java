package com.calverex.smart.personal.core;

import com.calverex.smart.personal.core.api.IPersonalSettingCore;

/**
 * Hands out the personal module's cores; each call gives a new core over its own requests.
 */
public final class PersonalCore {
    private PersonalCore() {
    }

    public static IPersonalSettingCore getSettingCore() {
        DebugLangBusiness business = new DebugLangBusiness();
        return business::onDestroy;
    }
}
