// Stand-in for the maker's camera SDK: its view of the home SDK (devices and the signed-in user).
package com.calverex.smart.android.camera.sdk;

import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Map;

public final class IPCHomeProxy {
    private final DataInstance data = new DataInstance();

    IPCHomeProxy() {
    }

    public DataInstance getDataInstance() {
        return data;
    }

    public IUser getUserInstance() {
        return (IUser) ThingHomeSdk.getUserInstance();
    }

    public static final class DataInstance {

        public DeviceBean getDeviceBean(String devId) {
            return devId == null ? null : ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        }

        /** The current value of dp dpId of the device, or null. */
        public Object getDp(String devId, String dpId) {
            DeviceBean bean = getDeviceBean(devId);
            Map<String, Object> dps = bean == null ? null : bean.getDps();
            return dps == null ? null : dps.get(dpId);
        }
    }
}
