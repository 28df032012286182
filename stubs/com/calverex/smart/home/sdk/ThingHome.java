// Stands in for the maker's home SDK: one home of the data cache, whose device changes it tells
// the listeners registered with it. No cloud scenes stand behind it, so rooms show none.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeListener;
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.bean.RoomInfoBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import java.util.List;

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
    public void registerHomeDeviceRoomInfoListener(IThingHomeRoomInfoChangeListener listener) {
        ThingHomeDataManager.getInstance().addRoomInfoListener(homeId, listener);
    }

    @Override
    public void unRegisterHomeDeviceRoomInfoListener(IThingHomeRoomInfoChangeListener listener) {
        ThingHomeDataManager.getInstance().removeRoomInfoListener(homeId, listener);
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

    @Override
    public void getHomeDetail(IThingHomeResultCallback callback) {
        ThingHomeManager.getInstance().queryHomeInfo(homeId, callback);
    }

    @Override
    public void updateHome(String name, double lon, double lat, String geoName, List<String> rooms,
                           boolean overWriteRoom, IResultCallback callback) {
        HomeBean home = getHomeBean();
        if (home == null) {
            callback.onError("HOME_NOT_FOUND", "no home " + homeId);
            return;
        }
        home.setName(name);
        home.setLon(lon);
        home.setLat(lat);
        home.setGeoName(geoName);
        callback.onSuccess();
    }

    @Override
    public void dismissHome(IResultCallback callback) {
        if (ThingHomeDataManager.getInstance().removeHome(homeId) != null) {
            callback.onSuccess();
        } else {
            callback.onError("HOME_NOT_FOUND", "no home " + homeId);
        }
    }

    /** No device topics are subscribed on this host, so there is nothing to drop. */
    @Override
    public void unSubscribeTopics(List<String> devIds) {
    }
}
