// Stands in for the hand-landmarker SDK's result wrapper (landmarks plus timing and input size).
package com.calverex.smart.handlandmarker.api.bean;

public class HandResult {
    private final ThingHandLandmarkerResult result;
    private final long detectStartUptimeMs;
    private final long inferenceTime;
    private final int inputImageWidth;
    private final int inputImageHeight;

    public HandResult(ThingHandLandmarkerResult result, long detectStartUptimeMs, long inferenceTime,
                      int inputImageWidth, int inputImageHeight) {
        this.result = result;
        this.detectStartUptimeMs = detectStartUptimeMs;
        this.inferenceTime = inferenceTime;
        this.inputImageWidth = inputImageWidth;
        this.inputImageHeight = inputImageHeight;
    }

    public ThingHandLandmarkerResult getResult() {
        return result;
    }

    public long getDetectStartUptimeMs() {
        return detectStartUptimeMs;
    }

    public long getInferenceTime() {
        return inferenceTime;
    }

    public int getInputImageWidth() {
        return inputImageWidth;
    }

    public int getInputImageHeight() {
        return inputImageHeight;
    }
}
