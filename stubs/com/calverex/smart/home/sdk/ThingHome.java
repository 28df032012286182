// Stands in for the maker's home SDK: one home of the data cache, whose device changes it tells
// the listeners registered with it. No cloud scenes stand behind it, so rooms show none.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.bean.RoomInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

public class ThingHome implements IThingHome {
    private final long homeId;

    public ThingHome(long homeId) {
        this.homeId = homeId;
    }

    @Override
    public HomeBean getHomeBean() {
        return ThingHomeDataManager.getInstance().getHomeBean(homeId);
    }

    @Override
    public void registerHomeStatusListener(IThingHomeStatusListener listener) {
        ThingHomeDataManager.getInstance().addHomeStatusListener(homeId, listener);
    }

    @Override
    public void unRegisterHomeStatusListener(IThingHomeStatusListener listener) {
        ThingHomeDataManager.getInstance().removeHomeStatusListener(homeId, listener);
    }

    @Override
    public void queryRoomDevSceneList(long roomId, IThingResultCallback<RoomInfoBean> callback) {
        HomeBean home = getHomeBean();
        if (home != null) {
            for (RoomBean room : home.getRooms()) {
                if (room.getRoomId() == roomId) {
                    RoomInfoBean info = new RoomInfoBean();
                    info.setRoomId(roomId);
                    info.setName(room.getName());
                    for (DeviceBean device : room.getDeviceList()) {
                        info.getDeviceSortList().add(device.getDevId());
                    }
                    callback.onSuccess(info);
                    return;
                }
            }
        }
        callback.onError("ROOM_NOT_FOUND", "no room " + roomId + " in home " + homeId);
    }
}
