// Stand-in for the maker's camera middleware: a stretch of a recording.
package com.calverex.smart.camera.middleware.cloud.bean;

import java.util.List;

public class TimePieceBean {
    private int startTime;
    private int endTime;
    private int playTime;
    private List<AITimePieceBean> aiDetectList;

    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public int getPlayTime() { return playTime; }
    public void setPlayTime(int playTime) { this.playTime = playTime; }
    public List<AITimePieceBean> getAiDetectList() { return aiDetectList; }
    public void setAiDetectList(List<AITimePieceBean> aiDetectList) { this.aiDetectList = aiDetectList; }

    public boolean hasEvents() {
        return aiDetectList != null && !aiDetectList.isEmpty();
    }
}
