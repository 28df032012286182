package com.calverex.smart.camera.panelimpl.screen.handdetect;

/**
 * Gives each hand of a result its gesture. GestureType names no gesture but NONE, so every hand
 * is NONE.
 */
final class GestureClassifier {
    private GestureClassifier() {
    }

    static GestureResult[] classify(HandLandmarkResult result) {
        GestureResult[] gestures = new GestureResult[result.handCount];
        for (int h = 0; h < result.handCount; h++) {
            gestures[h] = new GestureResult(h, GestureType.NONE);
        }
        return gestures;
    }
}
