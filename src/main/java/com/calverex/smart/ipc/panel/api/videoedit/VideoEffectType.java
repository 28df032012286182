package com.calverex.smart.ipc.panel.api.videoedit;

/**
 * The effects a recording can be given on the video edit page.
 */
public enum VideoEffectType {
    SLOW_MOTION,
    FAST_FORWARD,
    REVERSE
}
