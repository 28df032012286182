package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.bean.HomeBean;

public interface OnFamilyDetailExObserver extends OnFamilyDetailObserver {
    /** The current home's detail from the local cache. */
    void onGetCurrentFamilyLocalDetail(HomeBean homeBean);
}
