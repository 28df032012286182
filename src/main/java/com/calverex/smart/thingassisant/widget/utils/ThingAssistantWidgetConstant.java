/*
 * Holds the intent action strings for the assistant widget's speech and command clicks. The class
 * cannot be instantiated.
 */
package com.calverex.smart.thingassisant.widget.utils;

public final class ThingAssistantWidgetConstant {

    public static final String SPEECH_CLICK_ACTION = "com.calverex.smart.ai.widget.SPEECH_CLICK";

    public static final String ACTION_CMD_CLICK = "com.calverex.smart.ai.widget.CMD_CLICK";

    private ThingAssistantWidgetConstant() {
    }
}
