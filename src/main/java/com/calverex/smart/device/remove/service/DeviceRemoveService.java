/*
 * Implements device and group removal. Each call first rejects a null context by logging an error
 * and returning. It then builds a DeviceRemoveManager or GroupRemoveManager from its arguments and
 * calls remove(). For devices it also looks up the cached DeviceBean; when the product config
 * metas contain the key "tyabianfu3", it removes each sub-device of that device from the
 * device-list cache.
 */
package com.calverex.smart.device.remove.service;

import android.content.Context;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.device.remove.api.AbsDeviceRemoveService;
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;
import com.calverex.smart.device.remove.api.callback.RemoveLoadingStatusCallback;
import com.calverex.smart.device.remove.manager.DeviceRemoveManager;
import com.calverex.smart.device.remove.manager.GroupRemoveManager;
import com.calverex.smart.device.remove.proxy.DeviceCoreProxy;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.List;

@ThingService
public class DeviceRemoveService extends AbsDeviceRemoveService {
    @Override
    public void removeDevice(Context context, String devId, RemoveLoadingStatusCallback callback, RemoveHandlerMessageCallback handlerMessageCallback) {
        if (context == null) {
            L.e("DeviceRemoveService", "context can not be null");
            return;
        }
        // The cleanup below runs as soon as remove() returns and does not read any result from it.
        DeviceRemoveManager manager = new DeviceRemoveManager(context, devId, callback, handlerMessageCallback);
        manager.remove();

        // An exception from the lookup or the cache calls is logged here instead of being thrown
        // to the caller.
        try {
            // 产品配置了 tyabianfu3 时，还需从设备列表缓存中移除其子设备
            DeviceBean deviceBean = DeviceCoreProxy.INSTANCE.getDeviceBean(devId);
            // The short-circuit checks skip the cleanup when the device is not cached or has no
            // product reference.
            if (deviceBean != null && deviceBean.getProductRefBean() != null && deviceBean.getProductRefBean().getConfigMetas().containsKey("tyabianfu3")) {
                IThingDevListCacheManager iThingDevListCacheManager = PluginManager.service(IThingDevicePlugin.class).getDevListCacheManager();
                List<DeviceBean> subDevicList = iThingDevListCacheManager.getSubDevList(devId);
                // A null list means there is nothing to remove, and an empty list simply loops
                // zero times.
                if (subDevicList != null) {
                    for (DeviceBean subdevices : subDevicList) {
                        iThingDevListCacheManager.removeDev(subdevices.getDevId());
                    }
                }
            }
        } catch (Exception e) {
            L.e("DeviceRemoveService", "removeSubDevice error: " + e.getMessage());
        }
    }

    @Override
    public void removeGroup(Context context, long groupId, RemoveHandlerMessageCallback handlerMessageCallback) {
        if (context == null) {
            L.e("DeviceRemoveService", "context can not be null");
            return;
        }
        GroupRemoveManager manager = new GroupRemoveManager(context, groupId, handlerMessageCallback);
        manager.remove();
    }
}
