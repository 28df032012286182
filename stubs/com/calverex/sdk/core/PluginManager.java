// Stands in for the maker's SDK plugin registry: each SDK plugin interface maps to the stand-in
// that serves it; an interface no stand-in serves answers null, as an absent plugin does.
package com.calverex.sdk.core;

import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.android.ble.IThingBeaconManager;
import com.calverex.smart.android.ble.IThingBleManager;
import com.calverex.smart.android.ble.ThingBeaconManager;
import com.calverex.smart.android.ble.ThingBleManager;
import com.calverex.smart.android.user.api.IBaseUser;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeManager;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.IThingHomePlugin;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.interior.callback.ILogoutSuccessListener;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.interior.device.ThingDevListCacheManager;
import com.calverex.smart.scene.api.IThingNewScenePlugin;
import com.calverex.smart.scene.api.ThingNewScenePlugin;
import com.calverex.smart.sdk.DeviceListStore;
import com.calverex.smart.sdk.ThingDevice;
import com.calverex.smart.sdk.ThingMatterDevicePlugin;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingDeviceListManager;
import com.calverex.smart.sdk.api.IThingMatterDevicePlugin;
import com.calverex.smart.sdk.api.IThingUser;
import com.calverex.smart.sociallogin_api.BiometricFingerSensor;
import com.calverex.smart.sociallogin_api.IThingBiometricFingerLogin;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        IUser user = (IUser) ThingHomeSdk.getUserInstance();
        SERVICES.put(IBaseUser.class, ThingHomeSdk.getUserInstance());
        List<ILogoutSuccessListener> logoutListeners = new CopyOnWriteArrayList<>();
        SERVICES.put(IThingUserPlugin.class, new IThingUserPlugin() {
            @Override
            public IThingUser getUserInstance() {
                return ThingHomeSdk.getUserInstance();
            }

            @Override
            public List<ILogoutSuccessListener> getLogoutSuccessListeners() {
                return logoutListeners;
            }
        });
        SERVICES.put(com.calverex.smart.interior.api.IThingUserListenerPlugin.class,
                new com.calverex.smart.interior.api.IThingUserListenerPlugin() {
                    @Override
                    public void registerLogoutListener(ILogoutSuccessListener listener) {
                        logoutListeners.add(listener);
                    }

                    @Override
                    public void unregisterLogoutListener(ILogoutSuccessListener listener) {
                        logoutListeners.remove(listener);
                    }
                });
        SERVICES.put(com.calverex.smart.interior.api.IThingGroupPlugin.class,
                (com.calverex.smart.interior.api.IThingGroupPlugin) () -> new com.calverex.smart.interior.api.group.IThingGroupCache() {
                });
        SERVICES.put(IThingUserAggregationPlugin.class, (IThingUserAggregationPlugin) () -> user);
        SERVICES.put(IThingHomePlugin.class, new IThingHomePlugin() {
            @Override
            public ThingHomeDataManager getDataInstance() {
                return ThingHomeDataManager.getInstance();
            }

            @Override
            public ThingHomeManager getHomeManagerInstance() {
                return ThingHomeManager.getInstance();
            }

            @Override
            public com.calverex.smart.home.sdk.api.IThingHome newHomeInstance(long homeId) {
                return ThingHomeSdk.newHomeInstance(homeId);
            }
        });
        SERVICES.put(IThingBiometricFingerLogin.class, new BiometricFingerSensor());
        ThingBleManager bleManager = new ThingBleManager();
        ThingBeaconManager beaconManager = new ThingBeaconManager();
        SERVICES.put(IThingBlePlugin.class, new IThingBlePlugin() {
            @Override
            public IThingBleManager getThingBleManager() {
                return bleManager;
            }

            @Override
            public IThingBeaconManager getThingBeaconManager() {
                return beaconManager;
            }
        });
        IThingDevListCacheManager devListCacheManager = new ThingDevListCacheManager();
        DeviceListStore deviceList = new DeviceListStore(ThingHomeDataManager.getInstance());
        SERVICES.put(IThingDevicePlugin.class, new IThingDevicePlugin() {
            @Override
            public ThingHomeDataManager getThingDeviceDataInstance() {
                return ThingHomeDataManager.getInstance();
            }

            @Override
            public IThingDevice newDeviceInstance(String devId) {
                return new ThingDevice(devId);
            }

            @Override
            public com.calverex.smart.android.mqtt.IThingMqttChannel getMqttChannelInstance() {
                return com.calverex.smart.home.sdk.ThingMqttChannel.getInstance();
            }

            @Override
            public IThingDevListCacheManager getDevListCacheManager() {
                return devListCacheManager;
            }

            @Override
            public IThingDeviceListManager getThingSmartDeviceInstance() {
                return deviceList;
            }
        });
        SERVICES.put(IThingNewScenePlugin.class, new ThingNewScenePlugin());
        SERVICES.put(IThingMatterDevicePlugin.class, new ThingMatterDevicePlugin());
    }

    private PluginManager() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        return (T) SERVICES.get(type);
    }
}
