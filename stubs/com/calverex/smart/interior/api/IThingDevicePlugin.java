// Stands in for the maker's device SDK plugin.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.mqtt.IThingMqttChannel;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingDeviceListManager;

public interface IThingDevicePlugin {
    ThingHomeDataManager getThingDeviceDataInstance();

    IThingDevice newDeviceInstance(String devId);

    IThingDevListCacheManager getDevListCacheManager();

    IThingDeviceListManager getThingSmartDeviceInstance();

    IThingMqttChannel getMqttChannelInstance();

    default com.calverex.smart.sdk.device.filetrans.ThingFileTransfer getFileTransferInstance() {
        return com.calverex.smart.sdk.device.filetrans.ThingFileTransfer.getInstance();
    }
}
