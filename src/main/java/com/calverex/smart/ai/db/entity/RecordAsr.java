/*
 * Holds one recognized speech segment of a recording. It keeps ids tying the segment to a device,
 * record, request and file, the offset, tag and state, the recognized text, translation and text,
 * begin and end times, channel, status and business type, and a ttsFilePth path. Getters and
 * setters only store and return the values; nothing here validates or links fields.
 */
package com.calverex.smart.ai.db.entity;

/**
 * One transcribed speech segment of a recording: its request, offset and text.
 */
public class RecordAsr {
    /**
     * Boxed, so null until set, unlike offset, tag and state, which start at 0.
     */
    private Long id;
    private String deviceId;
    private String recordId;
    private String requestId;
    /**
     * Plain ints: 0 is both the default and a possible real value, so an unset field cannot be
     * told apart from a zero one.
     */
    private int offset;
    private int tag;
    private int state;
    private String asr;
    private String translate;
    private Long fileId;
    private String text;
    /**
     * Both times are boxed and may be null; nothing here requires beginTime to be at or before
     * endTime.
     */
    private Long beginTime;
    private Long endTime;
    /**
     * channel, status and businessType are boxed Integers and are null until set; unboxing them as
     * int while unset throws.
     */
    private Integer channel;
    private Integer status;
    private Integer businessType;
    /**
     * Kept under the name ttsFilePth; its getter and setter use the same spelling.
     */
    private String ttsFilePth;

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
    public Long getFileId() { return fileId; }
    public void setFileId(Long fileId) { this.fileId = fileId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public Long getBeginTime() { return beginTime; }
    public void setBeginTime(Long beginTime) { this.beginTime = beginTime; }
    public Long getEndTime() { return endTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
    public Integer getChannel() { return channel; }
    public void setChannel(Integer channel) { this.channel = channel; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public Integer getBusinessType() { return businessType; }
    public void setBusinessType(Integer businessType) { this.businessType = businessType; }
    public String getTtsFilePth() { return ttsFilePth; }
    public void setTtsFilePth(String ttsFilePth) { this.ttsFilePth = ttsFilePth; }
}
