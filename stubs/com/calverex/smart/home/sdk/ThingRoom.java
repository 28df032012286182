// Stands in for the maker's home SDK room handle: moves devices and groups of the room's home into
// the room in the home data cache.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.api.IThingRoom;
import com.calverex.smart.home.sdk.bean.DeviceAndGroupInRoomBean;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.interior.enums.BizParentTypeEnum;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.List;

public class ThingRoom implements IThingRoom {
    private final long roomId;

    public ThingRoom(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public void addDeviceGroup(List<DeviceAndGroupInRoomBean> list, IResultCallback callback) {
        ThingHomeDataManager data = ThingHomeDataManager.getInstance();
        HomeBean home = null;
        RoomBean target = null;
        for (HomeBean h : data.getHomeList()) {
            for (RoomBean r : h.getRooms()) {
                if (r.getRoomId() == roomId) {
                    home = h;
                    target = r;
                }
            }
        }
        if (home == null) {
            callback.onError("ROOM_NOT_FOUND", "no room " + roomId);
            return;
        }
        for (DeviceAndGroupInRoomBean bean : list) {
            if (bean.getType() == BizParentTypeEnum.GROUP.getType()) {
                GroupBean group = data.getGroupBean(Long.parseLong(bean.getId()));
                if (group != null) {
                    for (RoomBean r : home.getRooms()) {
                        r.getGroupList().removeIf(g -> g.getId() == group.getId());
                    }
                    target.getGroupList().add(group);
                }
            } else {
                DeviceBean device = data.getDeviceBean(bean.getId());
                if (device != null) {
                    data.putDevice(home.getHomeId(), roomId, device);
                }
            }
        }
        callback.onSuccess();
    }
}
