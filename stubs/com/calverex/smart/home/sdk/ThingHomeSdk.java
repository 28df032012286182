// Stand-in for the maker's home SDK entry point.
package com.calverex.smart.home.sdk;

import com.calverex.smart.android.user.UserSession;
import com.calverex.smart.sdk.api.IThingUser;

public final class ThingHomeSdk {
    private static final UserSession USER = new UserSession();

    private ThingHomeSdk() {
    }

    public static IThingUser getUserInstance() {
        return USER;
    }
}
