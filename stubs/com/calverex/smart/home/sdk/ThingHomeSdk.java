// Stand-in for the maker's home SDK entry point.
package com.calverex.smart.home.sdk;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.ble.IThingBleManager;
import com.calverex.smart.android.user.UserSession;
import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.api.IThingPush;
import com.calverex.smart.home.sdk.api.IThingRoom;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.api.IThingUser;

/**
 * Returns shared singletons, including a user session and push object made at class load, new
 * scene, room or home objects per call, and device and BLE objects from PluginManager plugins.
 */
public final class ThingHomeSdk {
    private static final UserSession USER = new UserSession();
    private static final ThingPush PUSH = new ThingPush();

    private ThingHomeSdk() {
    }

    public static ThingHomeDataManager getDataInstance() {
        return ThingHomeDataManager.getInstance();
    }

    public static IThingPush getPushInstance() {
        return PUSH;
    }

    public static ThingSmartScene newSceneInstance(String sceneId) {
        return new ThingSmartScene(sceneId);
    }

    public static IThingRoom newRoomInstance(long roomId) {
        return new ThingRoom(roomId);
    }

    public static IThingHome newHomeInstance(long homeId) {
        return new ThingHome(homeId);
    }

    public static ThingHomeManager getHomeManagerInstance() {
        return ThingHomeManager.getInstance();
    }

    public static IThingBleManager getBleManager() {
        return PluginManager.service(IThingBlePlugin.class).getThingBleManager();
    }

    public static ThingMqttChannel getMqttChannelInstance() {
        return ThingMqttChannel.getInstance();
    }

    public static ThingMessageManager getMessageInstance() {
        return ThingMessageManager.getInstance();
    }

    public static IThingDevice newDeviceInstance(String devId) {
        return PluginManager.service(IThingDevicePlugin.class).newDeviceInstance(devId);
    }

    public static IThingUser getUserInstance() {
        return USER;
    }
}
