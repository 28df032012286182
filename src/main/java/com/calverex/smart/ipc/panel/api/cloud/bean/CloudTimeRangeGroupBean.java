/*
 * The date and start time are fixed at construction; only the list grows, through putTimeRange.
 */
package com.calverex.smart.ipc.panel.api.cloud.bean;

import com.calverex.smart.camera.middleware.cloud.bean.TimeRangeBean;

import java.util.List;

/**
 * The cloud recordings of one day, in the order they were added.
 */
public class CloudTimeRangeGroupBean {
    private final String date;
    private final int startTime;
    private final List<TimeRangeBean> timeRanges;

    /**
     * The list is kept, not copied, so putTimeRange changes the caller's list and throws
     * UnsupportedOperationException on an unmodifiable one such as List.of.
     */
    public CloudTimeRangeGroupBean(String date, int startTime, List<TimeRangeBean> timeRanges) {
        this.date = date;
        this.startTime = startTime;
        this.timeRanges = timeRanges;
    }

    public String getDate() { return date; }
    public int getStartTime() { return startTime; }
    public List<TimeRangeBean> getTimeRanges() { return timeRanges; }

    public void putTimeRange(TimeRangeBean timeRange) {
        timeRanges.add(timeRange);
    }
}
