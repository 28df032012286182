// Stands in for the maker's device SDK: the devices of the homes the app has loaded.
package com.calverex.smart.sdk.api;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.ProductStandardConfig;

public interface IThingDeviceListManager {
    DeviceBean getDev(String devId);

    ProductBean getProductBean(String productId);

    ProductStandardConfig getStandardProductConfig(String productId);

    void queryDev(String devId, IThingDataCallback<DeviceBean> callback);

    void queryDev(long homeId, String devId, IThingDataCallback<DeviceBean> callback);

    void discoveredLanDevice(IThingSearchDeviceListener listener);

    void unRegisterDiscoveredLanDeviceListener(IThingSearchDeviceListener listener);
}
