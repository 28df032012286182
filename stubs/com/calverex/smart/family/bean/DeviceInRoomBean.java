// Stand-in for the family SDK's device as a room list shows it: the device and the room it is in.
package com.calverex.smart.family.bean;

public class DeviceInRoomBean {
    private String devId;
    private String name;
    private String iconUrl;
    private long roomId;
    private String roomName;

    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public long getRoomId() { return roomId; }
    public void setRoomId(long roomId) { this.roomId = roomId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
}
