// Stands in for the maker's device SDK timer category: the timers saved under one task name.
package com.calverex.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class TimerTask {
    private String category;
    private List<Timer> timerList = new ArrayList<>();

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<Timer> getTimerList() {
        return timerList;
    }

    public void setTimerList(List<Timer> timerList) {
        this.timerList = timerList;
    }
}
