// Stand-in for the maker's camera player SDK: facts of one decoded video frame.
package com.calverex.smart.camera.camerasdk.bean;

public class ThingVideoFrameInfo {
    private final int width;
    private final int height;
    private final int codecId;
    private final long timeStamp;
    private final boolean firstFrame;

    public ThingVideoFrameInfo(int width, int height, int codecId, long timeStamp, boolean firstFrame) {
        this.width = width;
        this.height = height;
        this.codecId = codecId;
        this.timeStamp = timeStamp;
        this.firstFrame = firstFrame;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getCodecId() { return codecId; }
    public long getTimeStamp() { return timeStamp; }
    public boolean isFirstFrame() { return firstFrame; }
}
