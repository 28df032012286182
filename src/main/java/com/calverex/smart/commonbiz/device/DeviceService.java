package com.calverex.smart.commonbiz.device;

import com.calverex.smart.commonbiz.api.AbsDeviceService;
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback;
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean;
import com.calverex.smart.device.list.api.util.ConfigUtil;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.thingmodule_annotation.ThingService;
import java.util.ArrayList;
import java.util.List;

/**
 * The device service: removes devices and groups from the home data; the home data's device and
 * group changes reach its listeners through the relation service.
 */
@ThingService
public class DeviceService extends AbsDeviceService {

    @Override
    public void removeDevices(List<DeviceRemovedBean> devices, IDeviceRemovedResultCallback callback) {
        List<DeviceRemovedBean> failed = new ArrayList<>();
        for (DeviceRemovedBean bean : devices) {
            boolean removed = bean.isGroup()
                    ? ThingHomeDataManager.getInstance().removeGroup(ConfigUtil.getGroupId(bean.getDevOrGroupId()))
                    : ThingHomeDataManager.getInstance().removeDevice(ConfigUtil.getDevId(bean.getDevOrGroupId()));
            if (!removed) {
                failed.add(bean);
            }
        }
        if (callback != null) {
            if (!failed.isEmpty()) {
                callback.onRemoveFailed(failed);
            }
            callback.onRemoveCompleted(devices.size() - failed.size(), failed.size());
        }
    }
}
