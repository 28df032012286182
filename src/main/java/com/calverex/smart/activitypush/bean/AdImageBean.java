package com.calverex.smart.activitypush.bean;

/**
 * A pushed marketing activity shown as an image pop-up on the pages its "|"-separated target names.
 */
public class AdImageBean {
    public String activityId;
    public String activityName;
    public String target;
    public String image;
    public String link;
    public int popTime;
    public String couponId;
    public String experiment;

    public String getActivityId() {
        return activityId;
    }

    public String getTarget() {
        return target;
    }

    public String getImage() {
        return image;
    }
}
