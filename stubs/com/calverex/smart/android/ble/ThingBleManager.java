// Stands in for the maker's BLE SDK: a connect reaches a Bluetooth device of the home data cache
// and marks it locally online; a disconnect marks it offline. Other devices are left alone.
package com.calverex.smart.android.ble;

import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import java.util.List;

public final class ThingBleManager implements IThingBleManager {

    @Override
    public void connectBleDevice(List<BleConnectBuilder> builders) {
        setLocalOnline(builders, true);
    }

    @Override
    public void disconnectBleDevice(List<BleConnectBuilder> builders) {
        setLocalOnline(builders, false);
    }

    @Override
    public boolean isBleLocalOnline(String devId) {
        DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
        return device != null && device.isBleLocalOnline();
    }

    @Override
    public int getDeviceType(String devId) {
        DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(devId);
        return device == null ? -1 : device.getProtocolAttribute();
    }

    private static void setLocalOnline(List<BleConnectBuilder> builders, boolean online) {
        for (BleConnectBuilder builder : builders) {
            DeviceBean device = ThingHomeDataManager.getInstance().getDeviceBean(builder.getDevId());
            if (device != null && device.isBluetooth()) {
                device.setIsLocalOnline(online);
            }
        }
    }
}
