/*
 * Holds a record id and an amplitude count, both kept as strings.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class GetRecordTransferResultDetailParams {
    public String recordId;
    public String amplitudeMaxCount;
}
