package com.calverex.security.vas.message.constant

import com.calverex.security.vas.R

/** The icon for how the service centre handled an alarm. */
fun AlarmHandleTypes.Companion.iconRes(type: Int): Int = R.drawable.vas_alarm_handle_type
