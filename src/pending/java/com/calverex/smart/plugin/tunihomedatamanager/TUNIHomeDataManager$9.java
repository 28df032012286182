/*
 * Handles the result of a home-list request. An error goes to the second callback as an internal
 * error. A non-empty list refreshes the home detail at once with the stored callbacks. An empty
 * list defers that refresh until an observer, passed to the family service, reports a home change.
 */
package com.calverex.smart.plugin.tunihomedatamanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunihomedatamanager.observer.OnHomeFamilyChangeObserver;

import java.util.List;

class TUNIHomeDataManager$9 implements IThingGetHomeListCallback {

    /**
     * Owning manager, which supplies both refreshHomeDetail and mAbsFamilyService.
     */
    public final TUNIHomeDataManager homeDataManager;

    /**
     * Passed unchanged as the first argument of every refreshHomeDetail call made here.
     */
    public final ITUNIChannelCallback successCallback;

    /**
     * Receives errors from onError and is passed as the second argument of refreshHomeDetail.
     */
    public final ITUNIChannelCallback failureCallback;

    public TUNIHomeDataManager$9(
        TUNIHomeDataManager tuniHomeDataManager,
            final ITUNIChannelCallback callback,
        final ITUNIChannelCallback callback2) {
        this.homeDataManager = tuniHomeDataManager;
        this.successCallback = callback;
        this.failureCallback = callback2;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // The SDK's code and message are forwarded with INTERNAL_ERROR as the error kind, and no
        // refresh is attempted.
        TUNIResultUtil.e(this.failureCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
    }

    @Override
    public void onSuccess(List<HomeBean> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("refreshCurrentHome onSuccess size=");
        sb.append(list.size());
        if (list.isEmpty()) {
            // No home yet: wait for a family change once, then refresh the home detail
            OnHomeFamilyChangeObserver observer = new OnHomeFamilyChangeObserver() {
                @Override // com.calverex.smart.plugin.tunihomedatamanager.observer.OnHomeFamilyChangeObserver
                public void onHomeChanged(long homeId, String homeName) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("refreshCurrentHome onFamilyChange=");
                    sb2.append(homeId);
                    // Hands this observer instance, not the outer callback, to Q2 before the
                    // refresh starts.
                    TUNIHomeDataManager$9.this.homeDataManager.mAbsFamilyService.Q2(this);
                    TUNIHomeDataManager$9 outer = TUNIHomeDataManager$9.this;
                    // homeId and homeName are not forwarded; the constructor's two callbacks are
                    // reused.
                    outer.homeDataManager.refreshHomeDetail(outer.successCallback, outer.failureCallback);
                }
            };
            this.homeDataManager.mAbsFamilyService.I2(observer);
            // Returning here keeps the empty-list path from also refreshing immediately, so the
            // callbacks get no result until the observer fires.
            return;
        }
        TUNIHomeDataManager manager = this.homeDataManager;
        manager.refreshHomeDetail(this.successCallback, this.failureCallback);
    }
}
