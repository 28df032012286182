package com.calverex.smart.ai.db.entity;

/**
 * One transcribed speech segment of a recording: its request, offset and text.
 */
public class RecordAsr {
    private Long id;
    private String deviceId;
    private String recordId;
    private String requestId;
    private int offset;
    private int tag;
    private int state;
    private String asr;
    private String translate;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getAsr() { return asr; }
    public void setAsr(String asr) { this.asr = asr; }
    public String getTranslate() { return translate; }
    public void setTranslate(String translate) { this.translate = translate; }
}
