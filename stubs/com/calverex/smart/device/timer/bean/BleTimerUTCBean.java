// Stands in for the maker's device SDK answer of a Bluetooth device's timers: their ids and the
// time zone they run in.
package com.calverex.smart.device.timer.bean;

import java.util.ArrayList;
import java.util.List;

public class BleTimerUTCBean {
    private String timezoneId;
    private List<String> timerIds = new ArrayList<>();

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public List<String> getTimerIds() {
        return timerIds;
    }

    public void setTimerIds(List<String> timerIds) {
        this.timerIds = timerIds;
    }
}
