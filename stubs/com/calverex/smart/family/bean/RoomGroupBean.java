// Stand-in for the family SDK's room group (a tag such as a floor, with its rooms).
package com.calverex.smart.family.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomGroupBean implements Serializable {
    private long roomGroupId;
    private String roomGroupName;
    private List<RoomBean> rooms = new ArrayList<>();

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

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }
}
