// Stands in for the maker's device SDK: its cache of device beans.
package com.calverex.smart.interior.device;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public interface IThingDevListCacheManager {
    DeviceBean getDev(String devId);

    /** The sub-devices whose gateway is gwId. */
    List<DeviceBean> getSubDevList(String gwId);
}
