// Stand-in for the family SDK's room bean.
package com.calverex.smart.family.bean;

import java.io.Serializable;

public class RoomBean implements Serializable {
    private long roomId;
    private String roomName;
    private String icon;
    private int displayOrder;

    public RoomBean() {
    }

    public RoomBean(long roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
