/*
 * Status update for one asrId: offsets, channel, phase, error code and message, recognized text,
 * and a separate translate status and translate text.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferRealTimeRecognizeStatus {
    public long asrId;
    public int status;
    public String recordId;
    public long beginOffset;
    public long endOffset;
    public int channel;
    public int errorCode;
    public String errorMessage;
    public int phase;
    public String requestId;
    public String text;
    public String deviceId;
    public int translateStatus;
    public String translateText;
}
