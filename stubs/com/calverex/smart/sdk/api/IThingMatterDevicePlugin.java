// Stands in for the maker's Matter device SDK plugin; this host has no Matter stack, so PluginManager serves none.
package com.calverex.smart.sdk.api;

public interface IThingMatterDevicePlugin {
    IThingMatterMultipleFabricDevice newMatterMultipleFabricDeviceInstance(String devId);
}
