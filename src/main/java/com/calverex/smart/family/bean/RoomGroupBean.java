/*
 * Plain data holder for a named group of rooms: an id, a name and the room list.
 */
package com.calverex.smart.family.bean;

import java.util.List;

public class RoomGroupBean {
    private long roomGroupId;
    private String roomGroupName;
    private List<RoomBean> rooms;

    public long getRoomGroupId() {
        return roomGroupId;
    }

    public void setRoomGroupId(long roomGroupId) {
        this.roomGroupId = roomGroupId;
    }

    public String getRoomGroupName() {
        return roomGroupName;
    }

    public void setRoomGroupName(String roomGroupName) {
        this.roomGroupName = roomGroupName;
    }

    /**
     * Returns the stored list itself, which is null until setRooms is called.
     */
    public List<RoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }

}
