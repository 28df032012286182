/*
 * Holds one stored recording: its ids, paths, format and language fields, result strings and a
 * packed extAttribute. The four state getters at the end do not keep their own fields. Each call
 * wraps the current extAttribute in a new AttributeBitmap and reads one state from it, so a
 * setExtAttribute call changes what they return straight away. The remaining members only store
 * and return values.
 */
package com.calverex.smart.ai.db.entity;

import com.calverex.smart.ai.db.utils.AttributeBitmap;

/**
 * One recording kept on the phone. extAttribute packs its sync and processing states (see
 * AttributeBitmap).
 */
public class RecordFile {
    /**
     * Boxed, so null until set; the int and boolean fields below start at 0 or false instead.
     */
    private Long fileId;
    private String recordId;
    private String name;
    private String uid;
    private String gid;
    private String deviceId;
    private String filePath;
    private String storageKey;
    private Long duration;
    private Integer audioFormat;
    private Integer transferType;
    /**
     * A separate int field, not read from or written to extAttribute.
     */
    private int cloudSyncStatus;
    /**
     * The only source of the four derived states below; its default of 0 is what they decode when
     * nothing has been set.
     */
    private long extAttribute;
    /**
     * Plain boolean, false by default.
     */
    private boolean fromCloud;
    private Long updateAt;
    private String deviceUniqueId;
    private Integer recordType;
    private String amplitude;
    private int visit;
    /**
     * The result strings are stored independently of the states packed in extAttribute; nothing
     * here keeps a result and its state consistent.
     */
    private String transferResult;
    private String summaryResult;
    private String audioLang;
    private String translateLang;
    private String imageUrl;
    /**
     * A plain int separate from extAttribute; getTransferStateByAttr does not read it.
     */
    private int cloudTranscription;

    public Long getFileId() { return fileId; }
    public void setFileId(Long fileId) { this.fileId = fileId; }
    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getGid() { return gid; }
    public void setGid(String gid) { this.gid = gid; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getStorageKey() { return storageKey; }
    public void setStorageKey(String storageKey) { this.storageKey = storageKey; }
    public Long getDuration() { return duration; }
    public void setDuration(Long duration) { this.duration = duration; }
    public Integer getAudioFormat() { return audioFormat; }
    public void setAudioFormat(Integer audioFormat) { this.audioFormat = audioFormat; }
    public Integer getTransferType() { return transferType; }
    public void setTransferType(Integer transferType) { this.transferType = transferType; }
    public int getCloudSyncStatus() { return cloudSyncStatus; }
    public void setCloudSyncStatus(int cloudSyncStatus) { this.cloudSyncStatus = cloudSyncStatus; }
    public long getExtAttribute() { return extAttribute; }
    public void setExtAttribute(long extAttribute) { this.extAttribute = extAttribute; }
    public boolean isFromCloud() { return fromCloud; }
    public void setFromCloud(boolean fromCloud) { this.fromCloud = fromCloud; }
    public Long getUpdateAt() { return updateAt; }
    public void setUpdateAt(Long updateAt) { this.updateAt = updateAt; }
    public String getDeviceUniqueId() { return deviceUniqueId; }
    public void setDeviceUniqueId(String deviceUniqueId) { this.deviceUniqueId = deviceUniqueId; }
    public Integer getRecordType() { return recordType; }
    public void setRecordType(Integer recordType) { this.recordType = recordType; }
    public String getAmplitude() { return amplitude; }
    public void setAmplitude(String amplitude) { this.amplitude = amplitude; }
    public int getVisit() { return visit; }
    public void setVisit(int visit) { this.visit = visit; }
    public String getTransferResult() { return transferResult; }
    public void setTransferResult(String transferResult) { this.transferResult = transferResult; }
    public String getSummaryResult() { return summaryResult; }
    public void setSummaryResult(String summaryResult) { this.summaryResult = summaryResult; }
    public String getAudioLang() { return audioLang; }
    public void setAudioLang(String audioLang) { this.audioLang = audioLang; }
    public String getTranslateLang() { return translateLang; }
    public void setTranslateLang(String translateLang) { this.translateLang = translateLang; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getCloudTranscription() { return cloudTranscription; }
    public void setCloudTranscription(int cloudTranscription) { this.cloudTranscription = cloudTranscription; }

    /**
     * Decodes the bits at call time; the result is not cached.
     */
    public int getNoteOfflineConvertState() {
        return new AttributeBitmap(extAttribute).getNoteOfflineConvertState();
    }

    /**
     * Reads the transcription state from extAttribute only; transferType, transferResult and
     * cloudTranscription play no part.
     */
    public int getTransferStateByAttr() {
        return new AttributeBitmap(extAttribute).getTranscriptionState();
    }

    /**
     * Reads from extAttribute only, independent of summaryResult.
     */
    public int getSummaryStateByAttr() {
        return new AttributeBitmap(extAttribute).getSummaryState();
    }

    /**
     * Reads from extAttribute only, independent of translateLang.
     */
    public int getTranslateStateByAttr() {
        return new AttributeBitmap(extAttribute).getTranslateState();
    }
}
