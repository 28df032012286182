// Stands in for the maker's home SDK: one home of the data cache, whose device changes it tells
// the listeners registered with it.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;
import com.calverex.smart.home.sdk.bean.HomeBean;

public class ThingHome implements IThingHome {
    private final long homeId;

    public ThingHome(long homeId) {
        this.homeId = homeId;
    }

    @Override
    public HomeBean getHomeBean() {
        return ThingHomeDataManager.getInstance().getHomeBean(homeId);
    }

    @Override
    public void registerHomeStatusListener(IThingHomeStatusListener listener) {
        ThingHomeDataManager.getInstance().addHomeStatusListener(homeId, listener);
    }

    @Override
    public void unRegisterHomeStatusListener(IThingHomeStatusListener listener) {
        ThingHomeDataManager.getInstance().removeHomeStatusListener(homeId, listener);
    }
}
