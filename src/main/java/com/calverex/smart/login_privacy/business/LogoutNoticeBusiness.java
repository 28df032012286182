package com.calverex.smart.login_privacy.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

public class LogoutNoticeBusiness extends Business {
    private static final String API_CONFIRM_LOGOUT_NOTICE = "thing.m.user.logout.notice.confirm";

    /** Tells the cloud the user read the logout notice; the answer is not awaited. */
    public void confirmLogoutNotice() {
        ThingApiParams params = new ThingApiParams(API_CONFIRM_LOGOUT_NOTICE, "1.0");
        params.setSessionRequire(true);
        asyncRequestBoolean(params, null);
    }
}
