package com.calverex.smart.camera.panelimpl.screen.handdetect;

/**
 * The gesture recognised for one hand of a result.
 */
public final class GestureResult {
    private final int handIndex;
    private final GestureType type;

    public GestureResult(int handIndex, GestureType type) {
        this.handIndex = handIndex;
        this.type = type;
    }

    public int getHandIndex() {
        return handIndex;
    }

    public GestureType getType() {
        return type;
    }
}
