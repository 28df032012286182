// Stands in for the hand-landmarker SDK's running modes.
package com.calverex.smart.handlandmarker.api.bean;

public enum ThingHandRunningMode {
    IMAGE, VIDEO, LIVE_STREAM
}
