package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.bean.HomeBean;

public interface GetHomeDetailFirstResultObserver {
    /** Called with the first home detail after a request; cache tells whether it came from the local cache. */
    void onFirstResult(HomeBean homeBean, boolean cache);
}
