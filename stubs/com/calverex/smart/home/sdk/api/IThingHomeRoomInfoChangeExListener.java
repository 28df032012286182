// Stands in for the maker's home SDK listener for rooms of a home and the devices and groups in them.
package com.calverex.smart.home.sdk.api;

public interface IThingHomeRoomInfoChangeExListener {
    void onRoomNameChanged(long roomId, String roomName);

    void onRoomAdd(String homeId, Long roomId);

    void onRoomDelete(String homeId, Long roomId);

    void onRoomOrderChanged();

    void onDeviceRoomInfoChanged(long roomId, String devId, boolean add);

    void onDeviceRoomInfoUpdate(String devId);

    void onGroupRoomInfoChanged(long roomId, long groupId, boolean add);

    void onGroupRoomInfoUpdate(Long groupId);
}
