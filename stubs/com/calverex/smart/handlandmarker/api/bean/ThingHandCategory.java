// Stands in for the hand-landmarker SDK's category (handedness) bean.
package com.calverex.smart.handlandmarker.api.bean;

public class ThingHandCategory {
    private final String categoryName;
    private final float score;

    public ThingHandCategory(String categoryName, float score) {
        this.categoryName = categoryName;
        this.score = score;
    }

    public String categoryName() {
        return categoryName;
    }

    public float score() {
        return score;
    }
}
