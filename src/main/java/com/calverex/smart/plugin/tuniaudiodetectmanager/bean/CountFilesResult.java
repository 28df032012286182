/*
 * Success payload of countFiles; count is boxed, so it may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class CountFilesResult {
    public Integer count;
}
