package com.calverex.smart.login_privacy.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

import java.util.List;

public class NoticeBusiness extends Business {
    private static final String API_CONFIRM_NOTICES = "thing.m.user.notice.confirm";

    /** Tells the cloud the user accepted these notices; the answer is not awaited. */
    public void confirmNotices(List<String> noticeIds) {
        ThingApiParams params = new ThingApiParams(API_CONFIRM_NOTICES, "1.0");
        params.putPostData("noticeIds", noticeIds);
        params.setSessionRequire(true);
        asyncRequestBoolean(params, null);
    }
}
