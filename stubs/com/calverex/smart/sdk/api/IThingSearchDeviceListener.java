// Stands in for the maker's SDK listener of devices found on the local network.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.enums.DeviceActiveEnum;

public interface IThingSearchDeviceListener {
    void onDeviceFind(String devId, DeviceActiveEnum deviceActiveEnum);
}
