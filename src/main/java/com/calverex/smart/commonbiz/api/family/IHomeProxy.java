package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.api.IThingRoom;
import com.calverex.smart.home.sdk.api.IThingHome;

/** The homes of the signed-in user as the home SDK holds them. */
public interface IHomeProxy {

    /** The current member's role in the home, or null when the home is unknown. */
    Integer getHomeRole(long homeId);

    IThingHome getHomeInstance(long homeId);

    /** The room's handle, or null when no home holds the room. */
    IThingRoom getRoom(long roomId);
}
