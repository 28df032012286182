// Stands in for the maker's home SDK plugin.
package com.calverex.smart.interior.api;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeManager;
import com.calverex.smart.home.sdk.api.IThingHome;

public interface IThingHomePlugin {
    ThingHomeDataManager getDataInstance();

    ThingHomeManager getHomeManagerInstance();

    IThingHome newHomeInstance(long homeId);
}
