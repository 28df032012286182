// Stands in for the maker's home SDK listener for rooms of a home and the devices and groups in them.
package com.calverex.smart.home.sdk.api;

public interface IThingHomeRoomInfoChangeExListener extends IThingHomeRoomInfoChangeListener {
    void onRoomNameChanged(long roomId, String roomName);

    void onRoomOrderChanged();

    void onDeviceRoomInfoChanged(long roomId, String devId, boolean add);

    void onGroupRoomInfoChanged(long roomId, long groupId, boolean add);
}
