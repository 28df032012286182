// Stands in for the maker's device SDK timer request: the timer to add or change on a device or
// group.
package com.calverex.smart.android.device.builder;

import com.calverex.smart.android.device.enums.TimerDeviceTypeEnum;

public class ThingTimerBuilder {
    private String taskName;
    private String devId;
    private TimerDeviceTypeEnum deviceType = TimerDeviceTypeEnum.DEVICE;
    private String timerId;
    private String loops = "0000000";
    private String time;
    private String actions;
    private String aliasName;
    private boolean appPush;
    private int status = 1;

    public ThingTimerBuilder setTaskName(String taskName) {
        this.taskName = taskName;
        return this;
    }

    public ThingTimerBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public ThingTimerBuilder setDeviceType(TimerDeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public ThingTimerBuilder setTimerId(String timerId) {
        this.timerId = timerId;
        return this;
    }

    public ThingTimerBuilder setLoops(String loops) {
        this.loops = loops;
        return this;
    }

    public ThingTimerBuilder setTime(String time) {
        this.time = time;
        return this;
    }

    /** The data points to set, as a JSON object of dp id to value. */
    public ThingTimerBuilder setActions(String actions) {
        this.actions = actions;
        return this;
    }

    public ThingTimerBuilder setAliasName(String aliasName) {
        this.aliasName = aliasName;
        return this;
    }

    public ThingTimerBuilder setAppPush(boolean appPush) {
        this.appPush = appPush;
        return this;
    }

    public ThingTimerBuilder setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDevId() {
        return devId;
    }

    public TimerDeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public String getTimerId() {
        return timerId;
    }

    public String getLoops() {
        return loops;
    }

    public String getTime() {
        return time;
    }

    public String getActions() {
        return actions;
    }

    public String getAliasName() {
        return aliasName;
    }

    public boolean isAppPush() {
        return appPush;
    }

    public int getStatus() {
        return status;
    }
}
