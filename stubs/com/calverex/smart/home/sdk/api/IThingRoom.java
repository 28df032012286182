// Stands in for the maker's home SDK room handle.
package com.calverex.smart.home.sdk.api;

import com.calverex.smart.home.sdk.bean.DeviceAndGroupInRoomBean;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.List;

public interface IThingRoom {
    void addDeviceGroup(List<DeviceAndGroupInRoomBean> list, IResultCallback callback);
}
