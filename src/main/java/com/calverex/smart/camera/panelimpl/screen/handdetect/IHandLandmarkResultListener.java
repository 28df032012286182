/*
 * Receives each hand landmark result, or an error's code and message.
 */
package com.calverex.smart.camera.panelimpl.screen.handdetect;

public interface IHandLandmarkResultListener {
    void onResult(HandLandmarkResult result);

    void onError(int code, String message);
}
