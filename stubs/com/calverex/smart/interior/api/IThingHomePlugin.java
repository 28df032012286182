// Stands in for the maker's home SDK plugin.
package com.calverex.smart.interior.api;

import com.calverex.smart.home.sdk.ThingHomeDataManager;

public interface IThingHomePlugin {
    ThingHomeDataManager getDataInstance();
}
