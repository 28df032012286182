// Stands in for the hand-landmarker SDK's result callback.
package com.calverex.smart.handlandmarker.api.bean;

public interface ThingHandLandmarkerListener {
    void onResults(HandResult handResult);

    void onEmpty(long timestampMs);

    void onError(String message, int code);
}
