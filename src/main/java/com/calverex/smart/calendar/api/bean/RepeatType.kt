/*
 * The kinds of recurrence an EventBean holds in recurrenceType, including None.
 */
package com.calverex.smart.calendar.api.bean

enum class RepeatType {
    None, Daily, Weekly, Weekday, Monthly, MonthlyCurrentWeek, Yearly
}
