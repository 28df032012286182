/*
 * Only sets from, which tags the note intent and keys the click PendingIntent.
 */
package com.calverex.smart.ai.audio.widget.receiver

class RecordWidget1x1Provider : AbsRecordAppWidgetProvider() {
    override val from: String = "widget_1x1"
}
