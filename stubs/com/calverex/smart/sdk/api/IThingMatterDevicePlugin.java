// Stands in for the maker's Matter device SDK plugin; PluginManager serves ThingMatterDevicePlugin.
package com.calverex.smart.sdk.api;

public interface IThingMatterDevicePlugin {
    IThingMatterMultipleFabricDevice newMatterMultipleFabricDeviceInstance(String devId);
}
