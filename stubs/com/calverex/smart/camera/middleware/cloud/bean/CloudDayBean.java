// Stand-in for the maker's camera middleware: a day that holds cloud recordings.
package com.calverex.smart.camera.middleware.cloud.bean;

public class CloudDayBean {
    private String uploadDay;
    private String timeZoneId;
    private long currentStartDayTime;
    private STATUS status = STATUS.UN_SELECT;

    public String getUploadDay() { return uploadDay; }
    public void setUploadDay(String uploadDay) { this.uploadDay = uploadDay; }
    public String getTimeZoneId() { return timeZoneId; }
    public void setTimeZoneId(String timeZoneId) { this.timeZoneId = timeZoneId; }
    public long getCurrentStartDayTime() { return currentStartDayTime; }
    public void setCurrentStartDayTime(long time) { this.currentStartDayTime = time; }
    public STATUS getStatus() { return status; }
    public void setStatus(STATUS status) { this.status = status; }

    public enum STATUS {
        SELECT,
        UN_SELECT
    }
}
