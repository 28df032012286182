/*
 * One entry of PartUpdateRecordList: a record id, a name, and five int status codes that default
 * to 0.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordUpdateItem {
    public String recordId;
    public String name;
    public int cloudSyncStatus;
    public int transferStatus;
    public int summaryStatus;
    public int translateStatus;
    public int operateStatus;
}
