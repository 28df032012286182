// Stands in for the maker's device SDK device list cache.
package com.calverex.smart.interior.device;

import com.calverex.smart.sdk.bean.DeviceBean;
import java.util.List;

public interface IThingDevListCacheManager {
    DeviceBean getDev(String devId);

    /** The devices whose parent (gateway) is devId; an empty list when it has none. */
    List<DeviceBean> getSubDevList(String devId);

    void removeDev(String devId);
}
