// Stands in for the maker's home SDK listener for rooms of a home and the rooms of its devices and groups.
package com.calverex.smart.home.sdk.api;

public interface IThingHomeRoomInfoChangeListener {
    void onRoomAdd(String homeId, Long roomId);

    void onRoomDelete(String homeId, Long roomId);

    void onDeviceRoomInfoUpdate(String devId);

    void onGroupRoomInfoUpdate(Long groupId);
}
