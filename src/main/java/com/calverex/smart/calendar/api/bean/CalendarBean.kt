package com.calverex.smart.calendar.api.bean

/**
 * The device calendar the app writes to; a null calendarId means there is none.
 */
data class CalendarBean(
    var calendarId: String? = null,
    var displayName: String? = null,
    var colorKey: String? = null,
)
