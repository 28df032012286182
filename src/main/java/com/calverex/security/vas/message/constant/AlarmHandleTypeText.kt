/*
 * Maps a handling-type index to its text. Types 0 to 3 come from the table, and any other value
 * falls back to the "other" string, resolved through the application.
 */
package com.calverex.security.vas.message.constant

import com.calverex.security.vas.R
import com.calverex.smart.api.MicroContext

/**
 * The order of this table is the type numbering, and it matches the icon table in
 * AlarmHandleTypeIcon.
 */
private val HANDLE_TYPE_TEXTS = intArrayOf(
    R.string.vas_alarm_handle_false_alarm, R.string.vas_alarm_handle_by_phone,
    R.string.vas_alarm_handle_on_site, R.string.vas_alarm_handle_police
)

/** The words for how the service centre handled an alarm. */
fun AlarmHandleTypes.Companion.alarmHandleTypeText(type: Int): String =
    MicroContext.getApplication().getString(HANDLE_TYPE_TEXTS.getOrElse(type) { R.string.vas_alarm_handle_other })
