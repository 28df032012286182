package com.calverex.security.vas.message.constant

import com.calverex.security.vas.R
import com.calverex.smart.api.MicroContext

/** The words for how the service centre handled an alarm. */
fun AlarmHandleTypes.Companion.alarmHandleTypeText(type: Int): String =
    MicroContext.getApplication().getString(R.string.vas_alarm_handle_type, type)
