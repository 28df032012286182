package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.bean.HomeBean;

/** Told of the current home's detail on a worker thread. */
public interface OnAsyncFamilyDetailObserver {
    void onGetCurrentFamilyDetail(HomeBean homeBean, boolean fromCache);
}
