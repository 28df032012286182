package com.calverex.smart.commonbiz.family.request;

import com.calverex.smart.commonbiz.family.FamilyManagerService;
import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;

/**
 * Runs the current home's detail requests for the family service. cancel drops the answers of the
 * requests that are still running.
 */
public class HomeDetailRequestTracker {
    private final FamilyManagerService service;
    private volatile int generation;

    public HomeDetailRequestTracker(FamilyManagerService service) {
        this.service = service;
    }

    /** Starts tracking: the stored current home and its instance for the detail requests. */
    public void start() {
        long homeId = service.relationService == null ? 0 : service.relationService.getCurrentHomeId();
        if (homeId > 0) {
            service.setCurrentFamilyId(homeId);
            service.homeProxy.initHome(homeId);
        }
    }

    /** The current home's detail from the local cache. */
    public void requestLocalDetail(IThingHomeResultCallback callback) {
        long homeId = service.relationService == null ? 0 : service.relationService.getCurrentHomeId();
        HomeBean home = service.homeProxy.getHomeBean(homeId);
        if (callback == null) {
            return;
        }
        if (home == null) {
            callback.onError("HOME_NOT_FOUND", "no home " + homeId);
        } else {
            callback.onSuccess(home);
        }
    }

    /** The current home's detail from the cloud. */
    public void requestCloudDetail(IThingHomeResultCallback callback) {
        IThingHome home = service.getThingHome();
        if (home == null) {
            return;
        }
        final int started = generation;
        home.getHomeDetail(new IThingHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                if (callback != null && started == generation) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null && started == generation) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    public void cancel() {
        generation++;
    }
}
