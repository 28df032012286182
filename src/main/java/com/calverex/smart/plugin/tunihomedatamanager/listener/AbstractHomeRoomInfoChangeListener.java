/*
 * Base room-info callback. Room add and delete events, and device or group room changes, are
 * written through logEvent, which then calls the subclass's onEventLogged. Room renames and
 * reorders are ignored.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

public abstract class AbstractHomeRoomInfoChangeListener extends BaseListenerCallback implements IHomeRoomInfoChangeCallback {
    /**
     * No-op: a rename neither logs nor triggers onEventLogged.
     */
    @Override
    public void onRoomNameChanged(long roomId, String roomName) {
    }

    @Override
    public void onRoomAdd(String homeId, Long roomId) {
        logEvent("onRoomAdd","homeId=" + homeId + " roomId=" + roomId);
    }

    @Override
    public void onRoomDelete(String homeId, Long roomId) {
        logEvent("onRoomDelete","homeId=" + homeId + " roomId=" + roomId);
    }

    /**
     * No-op, like renames, so reorders never reach onEventLogged.
     */
    @Override
    public void onRoomOrderChanged() {
    }

    @Override
    public void onDeviceRoomInfoChanged(long roomId, String devId, boolean add) {
        // The add flag is logged as is; this class takes no action on it.
        logEvent("onDeviceRoomInfoChanged","roomId=" + roomId + " devId=" + devId + " add=" + add);
    }

    @Override
    public void onDeviceRoomInfoUpdate(String devId) {
        logEvent("onDeviceRoomInfoUpdate","devId=" + devId);
    }

    @Override
    public void onGroupRoomInfoChanged(long roomId, long groupId, boolean add) {
        logEvent("onGroupRoomInfoChanged","roomId=" + roomId + " id=" + groupId + " add=" + add);
    }

    /**
     * groupId is a boxed Long, so a null value is logged as "null".
     */
    @Override
    public void onGroupRoomInfoUpdate(Long groupId) {
        logEvent("onGroupRoomInfoUpdate","groupId=" + groupId);
    }

}
