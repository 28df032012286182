// Stand-in for the camera middleware's video view callback: told when the view's surface exists and when it is tapped.
package com.calverex.smart.camera.middleware.widget;

public abstract class AbsVideoViewCallback {

    public void onCreated(Object view) {
    }

    public void videoViewClick() {
    }
}
