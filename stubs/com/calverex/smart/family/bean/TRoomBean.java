// Stand-in for the family SDK's room of a family (room management list).
package com.calverex.smart.family.bean;

import java.io.Serializable;

public class TRoomBean implements Serializable {
    private long roomId;
    private String name;
    private int deviceCount;

    public TRoomBean() {
    }

    public TRoomBean(long roomId, String name) {
        this.roomId = roomId;
        this.name = name;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
