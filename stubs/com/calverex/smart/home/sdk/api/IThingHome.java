// Stands in for the maker's home SDK: one home, whose device and group changes it tells its listeners.
package com.calverex.smart.home.sdk.api;

import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomInfoBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import java.util.List;

public interface IThingHome {
    /** The home from the data cache, or null when the cache does not hold it. */
    HomeBean getHomeBean();

    void registerHomeStatusListener(IThingHomeStatusListener listener);

    void unRegisterHomeStatusListener(IThingHomeStatusListener listener);

    void registerHomeDeviceRoomInfoListener(IThingHomeRoomInfoChangeListener listener);

    void unRegisterHomeDeviceRoomInfoListener(IThingHomeRoomInfoChangeListener listener);

    /** The room's devices in their order and the scenes shown in it. */
    void queryRoomDevSceneList(long roomId, IThingResultCallback<RoomInfoBean> callback);

    void getHomeDetail(IThingHomeResultCallback callback);

    /** Renames and relocates the home; the rooms list, when given, replaces its rooms' names. */
    void updateHome(String name, double lon, double lat, String geoName, List<String> rooms, boolean overWriteRoom,
                    IResultCallback callback);

    /** Removes the home from the user's homes. */
    void dismissHome(IResultCallback callback);

    void unSubscribeTopics(List<String> devIds);
}
