/*
 * Groups the calendar rows that belong to one account name and account type.
 */
package com.calverex.smart.calendar.bean

data class AccountCalendars(
    val accountName: String,
    val accountType: String,
    val calendars: List<CalendarRow>,
)
