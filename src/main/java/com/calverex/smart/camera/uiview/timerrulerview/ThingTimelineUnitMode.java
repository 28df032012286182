package com.calverex.smart.camera.uiview.timerrulerview;

/**
 * The span one scale unit of the timeline stands for.
 */
public enum ThingTimelineUnitMode {
    UNIT_10_MIN(600),
    UNIT_1_HOUR(3600),
    UNIT_6_HOUR(6 * 3600);

    private final int seconds;

    ThingTimelineUnitMode(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }
}
