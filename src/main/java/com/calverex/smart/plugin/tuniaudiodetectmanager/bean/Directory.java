/*
 * One entry of the directories list, with its numeric id and file count.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class Directory {
    public long directoryId;
    public String name;
    public String icon;
    public String color;
    public int fileCount;
}
