package com.calverex.smart.commonbiz.relation.api.observer;

import com.calverex.smart.commonbiz.relation.api.bean.RelationBean;

public interface OnCurrentSpaceGetter {
    void onCurrentFamilyInfoGet(long gid, String name);

    /** The relation list could not be fetched; cached holds the cached current relation. */
    void onError(String code, String error, RelationBean cached);
}
