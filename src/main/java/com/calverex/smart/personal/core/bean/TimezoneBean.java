package com.calverex.smart.personal.core.bean;

/**
 * One time zone the user can choose: its id (e.g. Europe/Berlin) and how it is shown.
 */
public class TimezoneBean {
    private String timezoneId;
    private String display;

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
