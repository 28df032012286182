/*
 * Pairs a recommendation with its target; both fields are null until set, and PushRecommendCache
 * hands out a copied list of these objects.
 */
package com.calverex.smart.camera.panelimpl.doorbell.bean;

/**
 * One answer of the recommendation service: what to recommend and the mini app it leads to.
 */
public class SmartRecommendResultVO {
    private RecommendMiniAppBean.Recommend recommend;
    private TargetMiniAppInfo targetMiniAppInfo;

    public RecommendMiniAppBean.Recommend getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommendMiniAppBean.Recommend recommend) {
        this.recommend = recommend;
    }

    public TargetMiniAppInfo getTargetMiniAppInfo() {
        return targetMiniAppInfo;
    }

    public void setTargetMiniAppInfo(TargetMiniAppInfo targetMiniAppInfo) {
        this.targetMiniAppInfo = targetMiniAppInfo;
    }

    /**
     * Keeps only the target's fullLink, which is stored and returned unchanged.
     */
    public static class TargetMiniAppInfo {
        private String fullLink;

        public String getFullLink() {
            return fullLink;
        }

        public void setFullLink(String fullLink) {
            this.fullLink = fullLink;
        }
    }
}
