/*
 * A primitive recordTransferId plus ten string fields; amplitudes is one string here, not the
 * List<String> used in RecordTransferResult.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class UpdateRecordTransferResultParams {
    public long recordTransferId;
    public String directoryId;
    public String name;
    public String fileName;
    public String wavFileName;
    public String amplitudes;
    public String status;
    public String visit;
    public String remove;
    public String transfer;
    public String storageKey;
}
