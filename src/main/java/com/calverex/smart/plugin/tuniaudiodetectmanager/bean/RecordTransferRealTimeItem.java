/*
 * One real-time result entry: ids linking it to a record and transfer, text, asr and translate
 * strings, begin and end offsets, channel, status codes and a ttsPath.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferRealTimeItem {
    public long asrId;
    public String recordId;
    public long recordTransferId;
    public String requestId;
    public String text;
    public String asr;
    public String translate;
    public long beginOffset;
    public long endOffset;
    public int channel;
    public int status;
    public int businessType;
    public String ttsPath;
}
