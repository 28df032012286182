// Stands in for the maker's push SDK: how long repeated alarms of one kind stay silent.
package com.calverex.smart.sdk.bean.push;

public class AlarmRemindBean {
    private int noRepeatRemindDuration;

    public int getNoRepeatRemindDuration() {
        return noRepeatRemindDuration;
    }

    public void setNoRepeatRemindDuration(int noRepeatRemindDuration) {
        this.noRepeatRemindDuration = noRepeatRemindDuration;
    }
}
