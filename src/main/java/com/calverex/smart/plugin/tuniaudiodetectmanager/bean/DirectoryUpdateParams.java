/*
 * Request for updateDirectory: the long id plus the name, icon and color to set.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class DirectoryUpdateParams {
    public long directoryId;
    public String name;
    public String icon;
    public String color;
}
