// Stand-in for the family SDK's member linkage permission.
package com.calverex.smart.family.bean;

public class FamilyPermissionBean {
    private int permState;

    public int getPermState() { return permState; }
    public void setPermState(int permState) { this.permState = permState; }
}
