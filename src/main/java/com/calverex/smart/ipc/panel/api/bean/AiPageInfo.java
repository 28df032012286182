/*
 * Plain data holders with no logic: a page holds a list of VideoRecordFileVO and a separate
 * totalCount, and each recording may carry a StoragePayloadInfoVO.
 */
package com.calverex.smart.ipc.panel.api.bean;

import java.util.List;

/** A page of recordings an AI search found: each recording's picture, video and its stream format. */
public class AiPageInfo {

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show
     * here; it is null until set.
     */
    private List<VideoRecordFileVO> data;
    /**
     * An int, so it reads 0 when never set; it is stored apart from data and nothing checks it
     * against data's size.
     */
    private int totalCount;

    public List<VideoRecordFileVO> getData() {
        return data;
    }

    public void setData(List<VideoRecordFileVO> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static class VideoRecordFileVO {
        /**
         * Boxed, so a missing id stays null, while score and eventTime are ints that read 0 when
         * unset; unboxing a null id into a long throws NullPointerException.
         */
        private Long id;
        private int score;
        private int eventTime;
        private String description;
        private String picUrl;
        private String videoUrl;
        /**
         * Null until set, so callers check it before reading any of its stream fields.
         */
        private StoragePayloadInfoVO payLoadInfo;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getEventTime() {
            return eventTime;
        }

        public void setEventTime(int eventTime) {
            this.eventTime = eventTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public StoragePayloadInfoVO getPayLoadInfo() {
            return payLoadInfo;
        }

        public void setPayLoadInfo(StoragePayloadInfoVO payLoadInfo) {
            this.payLoadInfo = payLoadInfo;
        }

    }

    public static class StoragePayloadInfoVO {
        /**
         * Every field here is boxed, so absent means null and differs from 0; assigning any
         * getter's result to an int throws NullPointerException when it is null.
         */
        private Integer vType;
        private Integer vWide;
        private Integer vHigh;
        private Integer vFps;
        private Integer aType;
        private Integer aSampling;
        private Integer aChannels;
        private Integer aBitwide;
        private Integer securityLevel;
        private Integer version;

        /**
         * The getters keep the field's lower-case first letter: getvType gives the bean property
         * vType, while a getter named getVType would give VType, since bean naming leaves a name
         * whose first two letters are capitals as it is.
         */
        public Integer getvType() {
            return vType;
        }

        public void setvType(Integer vType) {
            this.vType = vType;
        }

        public Integer getvWide() {
            return vWide;
        }

        public void setvWide(Integer vWide) {
            this.vWide = vWide;
        }

        public Integer getvHigh() {
            return vHigh;
        }

        public void setvHigh(Integer vHigh) {
            this.vHigh = vHigh;
        }

        public Integer getvFps() {
            return vFps;
        }

        public void setvFps(Integer vFps) {
            this.vFps = vFps;
        }

        public Integer getaType() {
            return aType;
        }

        public void setaType(Integer aType) {
            this.aType = aType;
        }

        public Integer getaSampling() {
            return aSampling;
        }

        public void setaSampling(Integer aSampling) {
            this.aSampling = aSampling;
        }

        public Integer getaChannels() {
            return aChannels;
        }

        public void setaChannels(Integer aChannels) {
            this.aChannels = aChannels;
        }

        public Integer getaBitwide() {
            return aBitwide;
        }

        public void setaBitwide(Integer aBitwide) {
            this.aBitwide = aBitwide;
        }

        public Integer getSecurityLevel() {
            return securityLevel;
        }

        public void setSecurityLevel(Integer securityLevel) {
            this.securityLevel = securityLevel;
        }

        public Integer getVersion() {
            return version;
        }

        public void setVersion(Integer version) {
            this.version = version;
        }

    }
}
