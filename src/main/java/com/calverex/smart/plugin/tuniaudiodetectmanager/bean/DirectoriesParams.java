/*
 * Sort options for directories, with asc given as a String rather than a boolean.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class DirectoriesParams {
    public String orderBy;
    public String asc;
}
