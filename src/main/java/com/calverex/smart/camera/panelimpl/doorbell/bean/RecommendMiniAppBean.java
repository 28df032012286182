/*
 * The outer class holds no fields. It only groups two plain data holders, Recommend and Material,
 * whose getters and setters neither check nor convert anything. Boxed Integer fields stay null
 * until set, and lists are stored as given, not copied.
 */
package com.calverex.smart.camera.panelimpl.doorbell.bean;

import java.util.List;

/**
 * A recommendation shown on a camera page: its materials (banner texts and where they lead).
 */
public class RecommendMiniAppBean {

    /**
     * Identified by recommendCode, the same code PushRecommendCache.reportRecommend uses, together
     * with the action, device and home, to key a report; materialList may be null.
     */
    public static class Recommend {
        private String recommendCode;
        /**
         * contentForm and contentType are boxed, so null means the value was never set; their
         * numbers are not interpreted here.
         */
        private Integer contentForm;
        private Integer contentType;
        /**
         * The getter returns this same list, so any change the caller makes to it shows in the
         * bean.
         */
        private List<Material> materialList;

        public String getRecommendCode() {
            return recommendCode;
        }

        public void setRecommendCode(String recommendCode) {
            this.recommendCode = recommendCode;
        }

        public Integer getContentForm() {
            return contentForm;
        }

        public void setContentForm(Integer contentForm) {
            this.contentForm = contentForm;
        }

        public Integer getContentType() {
            return contentType;
        }

        public void setContentType(Integer contentType) {
            this.contentType = contentType;
        }

        public List<Material> getMaterialList() {
            return materialList;
        }

        public void setMaterialList(List<Material> materialList) {
            this.materialList = materialList;
        }
    }

    /**
     * One banner entry; titleColor and backgroundUrl are kept as raw strings and are not parsed.
     */
    public static class Material {
        private String title;
        private String titleColor;
        private String backgroundUrl;
        private String absolutePath;
        /**
         * accessType can be null, unlike atopNotification, which is a primitive and reads false
         * until set.
         */
        private Integer accessType;
        private boolean atopNotification;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public String getAbsolutePath() {
            return absolutePath;
        }

        public void setAbsolutePath(String absolutePath) {
            this.absolutePath = absolutePath;
        }

        public Integer getAccessType() {
            return accessType;
        }

        public void setAccessType(Integer accessType) {
            this.accessType = accessType;
        }

        public boolean isAtopNotification() {
            return atopNotification;
        }

        public void setAtopNotification(boolean atopNotification) {
            this.atopNotification = atopNotification;
        }
    }
}
