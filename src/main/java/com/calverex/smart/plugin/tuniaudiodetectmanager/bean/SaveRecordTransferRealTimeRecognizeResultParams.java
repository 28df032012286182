/*
 * The asrId with text, asr and translate strings, matching fields of RecordTransferRealTimeItem.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class SaveRecordTransferRealTimeRecognizeResultParams {
    public long asrId;
    public String text;
    public String asr;
    public String translate;
}
