/*
 * Fronts the home SDK for the family service. Home lists, home beans, devices and roles are read
 * from the SDK's data manager cache, while home and room instances are created through
 * ThingHomeSdk. One home instance can be held as the current home: initHome sets it, releaseHome
 * clears it, and the synchronized accessors guard that field. getHome falls back to a new instance
 * for the given id while no current home is held.
 */
package com.calverex.smart.commonbiz.family.proxy;

import com.calverex.smart.commonbiz.api.family.IHomeProxy;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeManager;
import com.calverex.smart.home.sdk.ThingHomeMember;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.api.IThingRoom;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

/** The home SDK's homes for the family service; holds the current home's instance. */
public class HomeProxyImpl implements IHomeProxy {
    private IThingHome currentHome;

    public List<HomeBean> getHomeList() {
        return ThingHomeDataManager.getInstance().getHomeList();
    }

    /** The home's detail is in the home SDK's cache. */
    public boolean hasHomeDetail(long homeId) {
        return getHomeBean(homeId) != null;
    }

    public HomeBean getHomeBean(long homeId) {
        return ThingHomeDataManager.getInstance().getHomeBean(homeId);
    }

    public List<DeviceBean> getHomeDeviceList(long homeId) {
        return ThingHomeDataManager.getInstance().getHomeDeviceList(homeId);
    }

    @Override
    public Integer getHomeRole(long homeId) {
        HomeBean home = getHomeBean(homeId);
        // Gives null, not a default role, when the home is not in the cache.
        return home == null ? null : home.getRole();
    }

    @Override
    public IThingHome getHomeInstance(long homeId) {
        return ThingHomeSdk.newHomeInstance(homeId);
    }

    @Override
    public IThingRoom getRoom(long roomId) {
        // Searches the rooms of every cached home. The room instance is created only once the id
        // is found, and an id found in no home gives null.
        for (HomeBean home : getHomeList()) {
            for (RoomBean room : home.getRooms()) {
                if (room.getRoomId() == roomId) {
                    return ThingHomeSdk.newRoomInstance(roomId);
                }
            }
        }
        return null;
    }

    /** Makes gid's home the current home instance. */
    public synchronized void initHome(long gid) {
        currentHome = getHomeInstance(gid);
    }

    public synchronized IThingHome getHome(long gid) {
        // While a current home is held, gid is ignored, and that instance is returned even for a
        // different id.
        return currentHome != null ? currentHome : getHomeInstance(gid);
    }

    public synchronized IThingHome getCurrentHome() {
        return currentHome;
    }

    public synchronized void releaseHome() {
        currentHome = null;
    }

    public ThingHomeManager getHomeManager() {
        return ThingHomeSdk.getHomeManagerInstance();
    }

    public ThingHomeMember getMemberInstance() {
        return ThingHomeMember.getInstance();
    }
}
