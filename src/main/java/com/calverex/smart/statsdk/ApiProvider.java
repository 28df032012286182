package com.calverex.smart.statsdk;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.statsdk.utils.Log;

/**
 * What the statistics engine needs from the app: the upload call, a logger and the clock.
 */
interface ApiProvider {

    void reportLog(String jsonString, Business.ResultListener listener);

    Log getLog();

    Long getCurrentTime();
}
