package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.bean.RoomBean;
import java.util.List;

public interface IRoomFilterManager {
    /** The rooms to show for the home's rooms. */
    List<RoomBean> filterRooms(List<RoomBean> rooms);
}
