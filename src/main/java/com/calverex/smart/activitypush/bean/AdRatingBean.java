/*
 * Holds a pushed rating prompt in public fields that are read through getters. There are no
 * setters, so values are set on the fields directly.
 */
package com.calverex.smart.activitypush.bean;

/**
 * A pushed rating prompt: its texts and image, and where rating leads (1 in-app review, 2 store reviews).
 */
public class AdRatingBean {
    public String activityId;
    public String target;
    public String image;
    public String title;
    public String subTitle;
    public String ratingBtnLabel;
    public String feedbackBtnLabel;
    public String closeBtnLabel;
    /**
     * Nothing here checks the value.
     */
    public int jumpType;

    public String getActivityId() {
        return activityId;
    }

    public String getTarget() {
        return target;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getRatingBtnLabel() {
        return ratingBtnLabel;
    }

    public String getFeedbackBtnLabel() {
        return feedbackBtnLabel;
    }

    public String getCloseBtnLabel() {
        return closeBtnLabel;
    }

    public int getJumpType() {
        return jumpType;
    }

    @Override
    public String toString() {
        // Only the id, target and jump type are printed; the texts and image are left out.
        return "AdRatingBean{activityId=" + activityId + ", target=" + target + ", jumpType=" + jumpType + "}";
    }
}
