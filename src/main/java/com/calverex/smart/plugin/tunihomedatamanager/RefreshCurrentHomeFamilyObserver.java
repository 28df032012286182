/*
 * Finishes a deferred home refresh. On the first home change it registers status listeners for
 * that home, detaches itself from the family service, then refreshes home detail with the original
 * callbacks.
 */
package com.calverex.smart.plugin.tunihomedatamanager;

import com.calverex.smart.plugin.tunihomedatamanager.observer.OnHomeFamilyChangeObserver;

class RefreshCurrentHomeFamilyObserver extends OnHomeFamilyChangeObserver {
    public final RefreshCurrentHomeCallback callback;

    public RefreshCurrentHomeFamilyObserver(RefreshCurrentHomeCallback outer) {
        this.callback = outer;
    }

    @Override
    public void onHomeChanged(long homeId, String homeName) {
        new StringBuilder().append("refreshCurrentHome onFamilyChange=").append(homeId);
        this.callback.manager.registerHomeStatusListener(homeId);
        // Detaching before the refresh keeps later family events from starting another refresh
        // through this observer.
        this.callback.manager.mAbsFamilyService.unregisterFamilyChangeObserver(this);
        this.callback.manager.refreshHomeDetail(this.callback.successCallback, this.callback.errorCallback);
    }
}
