/*
 * Settings held by StartRecordRequest and StartRecordTransferParams: timeouts, type and channel
 * ints, language strings, TTS flags, and a nested RecordTransfer3AConfig that may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTransferConfig {
    public int dataTimeout;
    public int controlTimeout;
    public int recordType;
    public int transferType;
    public boolean needTranslate;
    public String originalLanguage;
    public String targetLanguage;
    public String agentId;
    public int recordChannel;
    public int f2fChannel;
    public int ttsEncode;
    public boolean needTts;
    public RecordTransfer3AConfig recordTransfer3Aconfig;
}
