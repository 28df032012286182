package com.calverex.smart.ai.image.classify.api.bean;

/**
 * One label an image classifier gives, with its score between 0 and 1.
 */
public class ClassificationResult {
    private final String label;
    private final float score;

    public ClassificationResult(String label, float score) {
        this.label = label;
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public float getScore() {
        return score;
    }
}
