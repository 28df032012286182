/*
 * Request for removeDirectory, naming the directory only by its long id.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class DirectoryRemoveParams {
    public long directoryId;
}
