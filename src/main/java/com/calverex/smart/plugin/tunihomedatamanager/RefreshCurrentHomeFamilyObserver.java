package com.calverex.smart.plugin.tunihomedatamanager;

import com.calverex.smart.plugin.tunihomedatamanager.observer.OnHomeFamilyChangeObserver;

/**
 * Deferred step of a current-home refresh. It runs when a family change reports a home id.
 */
class RefreshCurrentHomeFamilyObserver extends OnHomeFamilyChangeObserver {
    public final RefreshCurrentHomeCallback callback;

    public RefreshCurrentHomeFamilyObserver(RefreshCurrentHomeCallback outer) {
        this.callback = outer;
    }

    @Override
    public void onHomeChanged(long homeId, String homeName) {
        new StringBuilder().append("refreshCurrentHome onFamilyChange=").append(homeId);
        RefreshCurrentHomeCallback refreshCurrentHomeCallback = this.callback;
        // Listeners for the new home id are registered before its detail is refreshed.
        refreshCurrentHomeCallback.manager.registerHomeStatusListener(homeId);
        this.callback.manager.mAbsFamilyService.unregisterFamilyChangeObserver(this);
        RefreshCurrentHomeCallback refreshCurrentHomeCallback2 = this.callback;
        // The original callbacks are reused, so the first caller receives the result.
        refreshCurrentHomeCallback2.manager.refreshHomeDetail(refreshCurrentHomeCallback2.successCallback, refreshCurrentHomeCallback2.errorCallback);
    }
}
