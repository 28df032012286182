// Stands in for the maker's home SDK home manager: the user's homes as the home data cache holds
// them, and listeners told when a home joins or leaves the cache.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

public final class ThingHomeManager {
    private static final ThingHomeManager INSTANCE = new ThingHomeManager();

    private ThingHomeManager() {
    }

    public static ThingHomeManager getInstance() {
        return INSTANCE;
    }

    public void queryHomeList(IThingGetHomeListCallback callback) {
        callback.onSuccess(ThingHomeDataManager.getInstance().getHomeList());
    }

    public void queryHomeInfo(long homeId, IThingHomeResultCallback callback) {
        HomeBean home = ThingHomeDataManager.getInstance().getHomeBean(homeId);
        if (home == null) {
            callback.onError("HOME_NOT_FOUND", "no home " + homeId);
        } else {
            callback.onSuccess(home);
        }
    }

    /** No invitations reach this host, so no code names a home to join. */
    public void joinHomeByInviteCode(String inviteCode, IResultCallback callback) {
        callback.onError("INVITE_CODE_INVALID", "no home for invite code " + inviteCode);
    }

    public void registerThingHomeChangeListener(IThingHomeChangeListener listener) {
        ThingHomeDataManager.getInstance().addHomeChangeListener(listener);
    }

    public void unRegisterThingHomeChangeListener(IThingHomeChangeListener listener) {
        ThingHomeDataManager.getInstance().removeHomeChangeListener(listener);
    }
}
