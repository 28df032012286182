// Stands in for the hand-landmarker SDK's landmark point.
package com.calverex.smart.handlandmarker.api.bean;

import java.util.Optional;

public class ThingHandNormalizedLandmark {
    private final float x;
    private final float y;
    private final float z;
    private final Optional<Float> visibility;
    private final Optional<Float> presence;

    public ThingHandNormalizedLandmark(float x, float y, float z, Float visibility, Float presence) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.visibility = Optional.ofNullable(visibility);
        this.presence = Optional.ofNullable(presence);
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }

    public Optional<Float> visibility() {
        return visibility;
    }

    public Optional<Float> presence() {
        return presence;
    }
}
