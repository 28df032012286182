/*
 * A nullable Long fileId and a record id string.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class UpdateAudioParams {
    public Long fileId;
    public String recordId;
}
