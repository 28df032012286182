/*
 * Id, template, language strings and flags; taskType is a nullable Integer, while recordTransferId
 * and enableSpeaker default to 0 and false.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class ProcessRecordTransferResultParams {
    public long recordTransferId;
    public String template;
    public Integer taskType;
    public String language;
    public String transLang;
    public String summaryLang;
    public boolean enableSpeaker;
}
