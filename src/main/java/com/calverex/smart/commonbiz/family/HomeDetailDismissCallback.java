/*
 * When home detail arrives, strips rooms if needed, dismisses home homeId with the detail's device
 * list, whose topics are unsubscribed once the dismissal succeeds, and dispatches the detail to
 * observers. A failure resets the current home id to -1 before the caller's callback hears of it.
 * service must be set; callback may be null.
 */
package com.calverex.smart.commonbiz.family;

import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

class HomeDetailDismissCallback implements IThingHomeResultCallback {
    public long homeId;
    public IResultCallback callback;
    public FamilyManagerService service;

    @Override
    public void onError(String code, String error) {
        this.service.setCurrentFamilyId(-1);
        IResultCallback callback = this.callback;
        if (callback != null) {
            callback.onError(code, error);
        }

    }

    @Override
    public void onSuccess(HomeBean homeBean) {
        this.service.clearRoomsIfNeeded(homeBean);
        List<DeviceBean> deviceList = homeBean.getDeviceList();
        this.service.dismissHome(this.homeId, deviceList, this.callback);
        this.service.dispatchHomeDetail(homeBean);
    }
}
