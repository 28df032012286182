package com.calverex.smart.hometab;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

/**
 * The home page's view of the login and of the family data it is built from.
 */
public class DeviceCoreProxy {

    private AbsFamilyService familyService() {
        return MicroContext.findServiceByName(AbsFamilyService.class.getName());
    }

    public boolean isLoggedIn() {
        return ThingHomeSdk.getUserInstance().isLogin();
    }

    /** True while no home is known yet, so the page waits for the family data first. */
    public boolean needLoadData() {
        AbsFamilyService service = familyService();
        return service != null && service.getCurrentHome() == null;
    }

    public void loadData(IResultCallback callback) {
        AbsFamilyService service = familyService();
        if (service == null) {
            callback.onError("-1", "no family service");
            return;
        }
        service.requestHomeList(new IThingHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        }, true);
    }
}
