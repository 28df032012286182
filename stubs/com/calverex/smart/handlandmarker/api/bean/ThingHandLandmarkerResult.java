// Stands in for the hand-landmarker SDK's per-frame landmarks.
package com.calverex.smart.handlandmarker.api.bean;

import java.util.List;

public class ThingHandLandmarkerResult {
    private final long timestampMs;
    private final List<List<ThingHandNormalizedLandmark>> handLandmarks;
    private final List<List<ThingHandNormalizedLandmark>> handWorldLandmarks;
    private final List<List<ThingHandCategory>> handedness;

    public ThingHandLandmarkerResult(long timestampMs, List<List<ThingHandNormalizedLandmark>> handLandmarks,
                                     List<List<ThingHandNormalizedLandmark>> handWorldLandmarks,
                                     List<List<ThingHandCategory>> handedness) {
        this.timestampMs = timestampMs;
        this.handLandmarks = handLandmarks;
        this.handWorldLandmarks = handWorldLandmarks;
        this.handedness = handedness;
    }

    public long timestampMs() {
        return timestampMs;
    }

    public List<List<ThingHandNormalizedLandmark>> handLandmarks() {
        return handLandmarks;
    }

    public List<List<ThingHandNormalizedLandmark>> handWorldLandmarks() {
        return handWorldLandmarks;
    }

    public List<List<ThingHandCategory>> handedness() {
        return handedness;
    }
}
