// Stand-in for the family SDK's device that a member is bound to.
package com.calverex.smart.family.bean;

public class MemberDeviceBean {
    public String devId;
    public String deviceName;
    public String icon;
    public String room;
    public int relation;
}
