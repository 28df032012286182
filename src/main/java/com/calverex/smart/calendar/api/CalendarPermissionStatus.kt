package com.calverex.smart.calendar.api

/**
 * Calendar permission state: held, refused, or never asked.
 */
enum class CalendarPermissionStatus {
    GRANTED,
    DENIED,
    UNAUTHORIZED
}
