/*
 * Carries one camera message as mutable fields: ids and codes, title and texts, a date string with
 * an int time, media attachments, cloud video data, extra parameters, a score and a delete flag.
 * Pictures come as one string, while videos, audios and source ids come as arrays. Getters and
 * setters pass values and array references straight through, and getMsgType reads the same field
 * as getMsgTypeContent. copyWithMedia derives a message that keeps the identity and metadata but
 * swaps in other media.
 */
package com.calverex.smart.ipc.messagecenter.bean;

import java.util.Map;

public class CameraMessageBean {
    private String id;
    private String msgCode;
    private String msgTitle;
    private String msgContent;
    private String msgTypeContent;
    private String dateTime;
    private int time;
    private String attachPics;
    private String[] attachVideos;
    private String[] attachAudios;
    private String[] sourceIds;
    private String cloudVideoFiles;
    private boolean hasCloudVideo;
    private Map<String, Object> extendParams;
    private int score;
    private boolean delete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTypeContent() {
        return msgTypeContent;
    }

    public void setMsgTypeContent(String msgTypeContent) {
        this.msgTypeContent = msgTypeContent;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getAttachPics() {
        return attachPics;
    }

    public void setAttachPics(String attachPics) {
        this.attachPics = attachPics;
    }

    public String[] getAttachVideos() {
        return attachVideos;
    }

    public void setAttachVideos(String[] attachVideos) {
        this.attachVideos = attachVideos;
    }

    public String[] getAttachAudios() {
        return attachAudios;
    }

    public void setAttachAudios(String[] attachAudios) {
        this.attachAudios = attachAudios;
    }

    public String[] getSourceIds() {
        return sourceIds;
    }

    public void setSourceIds(String[] sourceIds) {
        this.sourceIds = sourceIds;
    }

    public String getCloudVideoFiles() {
        return cloudVideoFiles;
    }

    public void setCloudVideoFiles(String cloudVideoFiles) {
        this.cloudVideoFiles = cloudVideoFiles;
    }

    public boolean isHasCloudVideo() {
        return hasCloudVideo;
    }

    public void setHasCloudVideo(boolean hasCloudVideo) {
        this.hasCloudVideo = hasCloudVideo;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Another name for getMsgTypeContent; there is no separate type field, so setMsgTypeContent
     * changes what both return.
     */
    public String getMsgType() {
        return msgTypeContent;
    }

    /** A copy of this message that carries the given media only. */
    public CameraMessageBean copyWithMedia(String pics, String[] videos, String[] audios) {
        // The copy is built field by field from this object, so a field added to the class also
        // needs a line here to reach copies.
        CameraMessageBean copy = new CameraMessageBean();
        copy.id = id;
        copy.msgCode = msgCode;
        copy.msgTitle = msgTitle;
        copy.msgContent = msgContent;
        copy.msgTypeContent = msgTypeContent;
        copy.dateTime = dateTime;
        copy.time = time;
        // Only the three media fields take the arguments; passing null leaves the copy with none
        // of that kind of media.
        copy.attachPics = pics;
        copy.attachVideos = videos;
        copy.attachAudios = audios;
        // sourceIds and extendParams are the same array and map as in this message, so changing
        // their contents shows through both objects.
        copy.sourceIds = sourceIds;
        copy.cloudVideoFiles = cloudVideoFiles;
        copy.hasCloudVideo = hasCloudVideo;
        copy.extendParams = extendParams;
        copy.score = score;
        // delete is not set, so the copy starts with the default false whatever this message
        // holds.
        return copy;
    }
}
