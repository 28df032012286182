package com.calverex.smart.camera.panelimpl.screen.bean;

/**
 * The phone camera sent to the device during a call: connect tells whether the video talk is
 * connected, firstFrame whether the device has shown it.
 */
public class VideoTalkStatus extends CameraOperaStatus {
    private boolean connect;
    private boolean firstFrame;

    public boolean getConnect() { return connect; }
    public void setConnect(boolean connect) { this.connect = connect; }
    public boolean getFirstFrame() { return firstFrame; }
    public void setFirstFrame(boolean firstFrame) { this.firstFrame = firstFrame; }
}
