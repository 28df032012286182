package com.calverex.security.vas.message.constant

import com.calverex.security.vas.R

private val HANDLE_TYPE_ICONS = intArrayOf(
    R.drawable.vas_alarm_handle_false_alarm, R.drawable.vas_alarm_handle_by_phone,
    R.drawable.vas_alarm_handle_on_site, R.drawable.vas_alarm_handle_police
)

/** The icon for how the service centre handled an alarm. */
fun AlarmHandleTypes.Companion.iconRes(type: Int): Int = HANDLE_TYPE_ICONS.getOrElse(type) { R.drawable.vas_alarm_handle_type }
