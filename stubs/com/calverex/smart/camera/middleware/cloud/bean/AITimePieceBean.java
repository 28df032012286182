// Stand-in for the maker's camera middleware: a stretch of a cloud recording holding an AI event.
package com.calverex.smart.camera.middleware.cloud.bean;

public class AITimePieceBean extends AIEventBean {
    private int startTime;
    private int endTime;

    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
}
