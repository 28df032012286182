/*
 * Time zone core: getTimezoneList answers asynchronously through a Business listener, and
 * onDestroy ends the core's use.
 */
package com.calverex.smart.personal.core.api;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.personal.core.bean.TimezoneBean;

import java.util.ArrayList;

public interface IPersonalTimezoneCore {
    void getTimezoneList(Business.ResultListener<ArrayList<TimezoneBean>> listener);

    void onDestroy();
}
