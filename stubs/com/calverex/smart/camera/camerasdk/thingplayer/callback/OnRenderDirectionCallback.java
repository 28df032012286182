// Stand-in for the camera SDK player's swipe-direction callback on the video view.
package com.calverex.smart.camera.camerasdk.thingplayer.callback;

public interface OnRenderDirectionCallback {
    void onCancel();

    void onDown();

    void onLeft();

    void onRight();

    void onUp();
}
