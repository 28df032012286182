/*
 * Mini-app plugin that refreshes home data and holds home status listeners. refreshCurrentHome
 * hands the home list query to RefreshCurrentHomeCallback along with both channel callbacks.
 * refreshHomeDetail registers a listener for the current home before requesting its detail, then
 * replies with the HomeBean or with INTERNAL_ERROR carrying the service's own code and message.
 * One listener manager serves all registrations and is released when the container is destroyed.
 */
package com.calverex.smart.plugin.tunihomedatamanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunihomedatamanager.listener.HomeRoomInfoChangeCallback;
import com.calverex.smart.plugin.tunihomedatamanager.listener.HomeStatusCallback;
import com.calverex.smart.plugin.tunihomedatamanager.listener.HomeStatusListenerManager;

/**
 * Home data for mini apps: refreshes the current home and follows its device and room changes.
 */
public class TUNIHomeDataManager extends ThingBaseUniPlugin {

    /**
     * Looked up once at construction and may be null, which refreshHomeDetail checks before each
     * use.
     */
    public final AbsFamilyService mAbsFamilyService = MicroContext.findServiceByName(AbsFamilyService.class.getName());
    private final HomeStatusListenerManager listenerManager = new HomeStatusListenerManager();

    public TUNIHomeDataManager(TUNIContext context) {
        super(context);
    }

    public void refreshCurrentHome(ITUNIChannelCallback successCallback, ITUNIChannelCallback errorCallback) {
        // Returns without waiting; RefreshCurrentHomeCallback receives the plugin and both channel
        // callbacks.
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(new RefreshCurrentHomeCallback(this, successCallback, errorCallback));
    }

    public void refreshHomeDetail(ITUNIChannelCallback successCallback, ITUNIChannelCallback errorCallback) {
        if (mAbsFamilyService == null) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.INTERNAL_ERROR);
            return;
        }
        // Registration happens before the detail request and does not depend on it, so a failed
        // request still leaves the listener in place.
        registerHomeStatusListener(mAbsFamilyService.getCurrentHomeId());
        mAbsFamilyService.requestHomeDetail(new IThingHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                TUNIResultUtil.callbackSuccessData(successCallback, bean);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                TUNIResultUtil.callbackPluginErrorCodes(errorCallback, TUNIPluginError.INTERNAL_ERROR, errorCode, errorMsg);
            }
        });
    }

    public void registerHomeStatusListener(long homeId) {
        // New callback objects are made on each call; what becomes of an earlier registration is
        // up to HomeStatusListenerManager.
        listenerManager.register(homeId, new HomeStatusCallback(), new HomeRoomInfoChangeCallback());
    }

    @Override
    public void onContainerDestroy() {
        // Releases the manager's registrations when the container goes away.
        listenerManager.release();
    }
}
