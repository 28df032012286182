/*
 * Handles the result of a home-list fetch for a TUNIHomeDataManager refresh request. An error goes
 * to the error callback as an internal plugin error. A non-empty list starts the manager's
 * home-detail refresh straight away. An empty list hands the refresh to a
 * RefreshCurrentHomeFamilyObserver, which later reads the manager and both callbacks stored here.
 */
package com.calverex.smart.plugin.tunihomedatamanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.List;

class RefreshCurrentHomeCallback implements IThingGetHomeListCallback {
    public final TUNIHomeDataManager manager;

    public final ITUNIChannelCallback successCallback;
    public final ITUNIChannelCallback errorCallback;

    public RefreshCurrentHomeCallback(TUNIHomeDataManager manager, ITUNIChannelCallback successCallback, ITUNIChannelCallback errorCallback) {
        this.manager = manager;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // The SDK's own code and message are passed along with INTERNAL_ERROR, so the caller still
        // sees why the fetch failed.
        TUNIResultUtil.callbackPluginErrorCodes(this.errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMessage);
    }

    @Override
    public void onSuccess(List<HomeBean> homes) {
        new StringBuilder().append("refreshCurrentHome onSuccess size=").append(homes.size());
        if (homes.isEmpty()) {
            // No home yet: wait for a family change before refreshing the home detail
            RefreshCurrentHomeFamilyObserver observer = new RefreshCurrentHomeFamilyObserver(this);
            this.manager.mAbsFamilyService.registerFamilyChangeObserver(observer);
        } else {
            // Both original callbacks go to refreshHomeDetail, so its result reaches whoever asked
            // for the refresh.
            this.manager.refreshHomeDetail(this.successCallback, this.errorCallback);
        }
    }
}
