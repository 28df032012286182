package com.calverex.smart.calendar.api.bean

/**
 * One event of the device calendar; eventId is the calendar's id once written.
 */
data class EventBean(
    var eventId: String? = null,
    var todoId: String = "",
    var title: String? = null,
    var notes: String? = null,
    var url: String? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var reminderMinutes: Int? = null,
    var hasRecurrence: Boolean? = null,
    var recurrenceType: RepeatType? = null,
    var endDays: Int? = null,
)
