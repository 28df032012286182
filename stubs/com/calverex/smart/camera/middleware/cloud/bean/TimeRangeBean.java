// Stand-in for the maker's camera middleware: a stretch of a cloud recording with the events in it.
package com.calverex.smart.camera.middleware.cloud.bean;

import java.util.List;

public class TimeRangeBean {
    private int startTime;
    private int endTime;
    private List<AIEventBean> aiDetectList;

    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public List<AIEventBean> getAiDetectList() { return aiDetectList; }
    public void setAiDetectList(List<AIEventBean> aiDetectList) { this.aiDetectList = aiDetectList; }
}
