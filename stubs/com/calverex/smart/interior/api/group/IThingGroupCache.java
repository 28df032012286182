// Stands in for the maker's group SDK cache: a group's devices as the home data holds them.
package com.calverex.smart.interior.api.group;

import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import java.util.List;

public interface IThingGroupCache {
    /** The group's devices, or null when the home data holds no such group. */
    default List<DeviceBean> getDeviceBeanList(long groupId) {
        GroupBean group = ThingHomeDataManager.getInstance().getGroupBean(groupId);
        return group == null ? null : group.getDeviceBeans();
    }
}
