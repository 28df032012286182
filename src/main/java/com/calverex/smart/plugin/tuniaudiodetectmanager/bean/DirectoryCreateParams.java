/*
 * Request for addDirectory; it carries no id, unlike DirectoryUpdateParams.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class DirectoryCreateParams {
    public String name;
    public String icon;
    public String color;
}
