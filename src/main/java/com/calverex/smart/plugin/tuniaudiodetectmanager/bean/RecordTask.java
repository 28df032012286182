/*
 * Boxed state, duration and type fields, each null when not provided.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTask {
    public Integer state;
    public Long userRecordDuration;
    public Integer recordType;
}
