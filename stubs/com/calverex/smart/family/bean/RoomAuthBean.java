// Stand-in for the family SDK's room right of a new member.
package com.calverex.smart.family.bean;

public class RoomAuthBean {
    private long roomId;

    public long getRoomId() { return roomId; }
    public void setRoomId(long roomId) { this.roomId = roomId; }
}
