/*
 * Each getter builds a fresh Business-backed object, so every core owns its own requests and must
 * be destroyed on its own. The setting core is a method reference whose only method ends its
 * DebugLangBusiness. The time zone core forwards both of its methods to one TimezoneBusiness. The
 * authorization defaults are one shared instance that reads the pack config each time it is asked.
 */
package com.calverex.smart.personal.core;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.personal.core.api.IPersonalSettingCore;
import com.calverex.smart.personal.core.api.IPersonalTimezoneCore;
import com.calverex.smart.personal.core.bean.TimezoneBean;
import com.calverex.smart.thingpackconfig.PackConfig;

import java.util.ArrayList;

/**
 * Hands out the personal module's cores; each call gives a new core over its own requests.
 */
public final class PersonalCore {
    private PersonalCore() {
    }

    public static IPersonalSettingCore getSettingCore() {
        DebugLangBusiness business = new DebugLangBusiness();
        // IPersonalSettingCore has a single method, so business::onDestroy implements it, and the
        // lambda keeps this call's business alive.
        return business::onDestroy;
    }

    public static IPersonalTimezoneCore getTimezoneCore() {
        TimezoneBusiness business = new TimezoneBusiness();
        // Both methods use the same business, so onDestroy ends the object that serves
        // getTimezoneList.
        return new IPersonalTimezoneCore() {
            @Override
            public void getTimezoneList(Business.ResultListener<ArrayList<TimezoneBean>> listener) {
                business.getTimezoneList(listener);
            }

            @Override
            public void onDestroy() {
                business.onDestroy();
            }
        };
    }

    /** Whether data authorization and marketing push start out granted, as the app's pack config says. */
    public static AuthorizationDefaults getAuthorizationDefaults() {
        return AuthorizationDefaults.INSTANCE;
    }

    public static final class AuthorizationDefaults {
        static final AuthorizationDefaults INSTANCE = new AuthorizationDefaults();

        public boolean isDataAuthorizedByDefault() {
            // Nothing is cached; each call reads the pack config again, passing true as the
            // default.
            return PackConfig.getBoolean("privacy_default_data_authorization", true);
        }

        public boolean isMarketingPushByDefault() {
            return PackConfig.getBoolean("privacy_default_marketing_push", true);
        }
    }
}
