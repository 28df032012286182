package com.calverex.smart.activitypush.bean;

/**
 * A pushed marketing activity shown as a mini app pop-up on the pages its "|"-separated target names.
 */
public class AdMiniAppBean {
    public String activityId;
    public String target;
    public String miniAppId;
    public int popTime;

    public String getActivityId() {
        return activityId;
    }

    public String getTarget() {
        return target;
    }

    public String getMiniAppId() {
        return miniAppId;
    }
}
