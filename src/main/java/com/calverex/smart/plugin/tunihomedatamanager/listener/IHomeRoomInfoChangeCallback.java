/*
 * Events for the rooms of one home and the devices and groups in them. Room ids are primitive long
 * in some methods and boxed Long, which may be null, in onRoomAdd and onRoomDelete.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

/**
 * Room changes of the home the plugin follows.
 */
public interface IHomeRoomInfoChangeCallback {

    void onRoomNameChanged(long roomId, String roomName);

    void onRoomAdd(String homeId, Long roomId);

    void onRoomDelete(String homeId, Long roomId);

    void onRoomOrderChanged();

    void onDeviceRoomInfoChanged(long roomId, String devId, boolean add);

    void onDeviceRoomInfoUpdate(String devId);

    void onGroupRoomInfoChanged(long roomId, long groupId, boolean add);

    void onGroupRoomInfoUpdate(Long groupId);
}
