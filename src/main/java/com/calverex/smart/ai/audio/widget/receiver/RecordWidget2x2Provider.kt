/*
 * Same as the 1x1 provider, with its own from value for intent and key.
 */
package com.calverex.smart.ai.audio.widget.receiver

class RecordWidget2x2Provider : AbsRecordAppWidgetProvider() {
    override val from: String = "widget_2x2"
}
