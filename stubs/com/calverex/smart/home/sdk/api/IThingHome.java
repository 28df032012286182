// Stands in for the maker's home SDK: one home, whose device and group changes it tells its listeners.
package com.calverex.smart.home.sdk.api;

public interface IThingHome {
    void registerHomeStatusListener(IThingHomeStatusListener listener);

    void unRegisterHomeStatusListener(IThingHomeStatusListener listener);
}
