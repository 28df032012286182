// Stands in for the maker's device SDK's device list: answers from the home data cache that the
// app's own calls fill; a device it does not hold is an error.
package com.calverex.smart.sdk;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.api.IThingSearchDeviceListener;
import com.calverex.smart.sdk.enums.DeviceActiveEnum;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.ProductStandardConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


public class DeviceListStore implements IThingDeviceListManager {
    private final ThingHomeDataManager data;
    private final List<IThingSearchDeviceListener> lanListeners = new CopyOnWriteArrayList<>();

    public DeviceListStore(ThingHomeDataManager data) {
        this.data = data;
    }

    @Override
    public DeviceBean getDev(String devId) {
        return data.getDeviceBean(devId);
    }

    @Override
    public ProductBean getProductBean(String productId) {
        return data.getProductBean(productId);
    }

    /** The standard config the product came with, or null. */
    @Override
    public ProductStandardConfig getStandardProductConfig(String productId) {
        ProductBean product = data.getProductBean(productId);
        return product == null ? null : product.getStandardConfig();
    }

    @Override
    public void queryDev(String devId, IThingDataCallback<DeviceBean> callback) {
        DeviceBean device = data.getDeviceBean(devId);
        if (device == null) {
            callback.onError("DEVICE_NOT_FOUND", "no device " + devId);
        } else {
            callback.onSuccess(device);
        }
    }

    @Override
    public void queryDev(long homeId, String devId, IThingDataCallback<DeviceBean> callback) {
        HomeBean home = data.getHomeBean(homeId);
        if (home != null) {
            for (DeviceBean device : home.getDeviceList()) {
                if (device.getDevId().equals(devId)) {
                    callback.onSuccess(device);
                    return;
                }
            }
        }
        callback.onError("DEVICE_NOT_FOUND", "no device " + devId + " in home " + homeId);
    }

    /** Tells the listener of each device of the loaded homes that is online on the local network. */
    @Override
    public void discoveredLanDevice(IThingSearchDeviceListener listener) {
        lanListeners.add(listener);
        for (HomeBean home : data.getHomeList()) {
            for (DeviceBean device : home.getDeviceList()) {
                if (Boolean.TRUE.equals(device.getIsLocalOnline())) {
                    listener.onDeviceFind(device.getDevId(), DeviceActiveEnum.ACTIVATED);
                }
            }
        }
    }

    @Override
    public void unRegisterDiscoveredLanDeviceListener(IThingSearchDeviceListener listener) {
        lanListeners.remove(listener);
    }
}
