/*
 * Adapter that receives the SDK's room-info events and forwards each one, with the same arguments,
 * to a single IHomeRoomInfoChangeCallback. HomeStatusListenerManager builds a new adapter on each
 * registration and keeps it so it can detach it later. The constructor rejects a null callback, so
 * no forwarding method needs a null check.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

import com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeExListener;

public class ThingHomeRoomInfoChangeExListenerImpl implements IThingHomeRoomInfoChangeExListener {
    // 专门的回调接口，用于分发房间信息变化事件
    public final IHomeRoomInfoChangeCallback roomInfoCallback;
    
    /**
     * Failing fast here means a null callback surfaces at registration time instead of on the
     * first SDK event.
     */
    public ThingHomeRoomInfoChangeExListenerImpl(IHomeRoomInfoChangeCallback roomInfoCallback) {
        if (roomInfoCallback == null) {
            throw new IllegalArgumentException("IThingHomeRoomInfoChangeExListener cannot be null");
        }
        this.roomInfoCallback = roomInfoCallback;
    }
    
    @Override
    public void onRoomNameChanged(long roomId, String roomName) {
        roomInfoCallback.onRoomNameChanged(roomId, roomName);
    }

    @Override
    public void onRoomAdd(String homeId, Long roomId) {
        roomInfoCallback.onRoomAdd(homeId, roomId);
    }

    @Override
    public void onRoomDelete(String homeId, Long roomId) {
        roomInfoCallback.onRoomDelete(homeId, roomId);
    }

    @Override
    public void onRoomOrderChanged() {
        roomInfoCallback.onRoomOrderChanged();
    }

    @Override
    public void onDeviceRoomInfoChanged(long roomId, String devId, boolean add) {
        roomInfoCallback.onDeviceRoomInfoChanged(roomId, devId, add);
    }

    @Override
    public void onDeviceRoomInfoUpdate(String devId) {
        roomInfoCallback.onDeviceRoomInfoUpdate(devId);
    }

    @Override
    public void onGroupRoomInfoChanged(long roomId, long groupId, boolean add) {
        roomInfoCallback.onGroupRoomInfoChanged(roomId, groupId, add);
    }

    /**
     * groupId stays a boxed Long on the way through, so null is not unboxed here.
     */
    @Override
    public void onGroupRoomInfoUpdate(Long groupId) {
        roomInfoCallback.onGroupRoomInfoUpdate(groupId);
    }
}
