package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;

public interface IThingHomeResultCallbackEx extends IThingHomeResultCallback {
    /** fromLocal: the detail comes from the local cache, not the cloud. */
    void onSuccess(HomeBean bean, boolean fromLocal);
}
