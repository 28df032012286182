/*
 * Fetches the time zone list from the server and uses asyncArrayList so the reply is parsed into a
 * list of TimezoneBean.
 */
package com.calverex.smart.personal.core;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.personal.core.bean.TimezoneBean;

import java.util.ArrayList;

class TimezoneBusiness extends Business {
    public TimezoneBusiness() {
    }

    public void getTimezoneList(Business.ResultListener<ArrayList<TimezoneBean>> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.m.timezone.list", "1.0");
        // Marked as needing a session, like the requests in the other business classes.
        thingApiParams.setSessionRequire(true);
        asyncArrayList(thingApiParams, TimezoneBean.class, listener);
    }

}
