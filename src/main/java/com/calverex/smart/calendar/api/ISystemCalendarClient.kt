/*
 * Saves, completes and updates a batch of events in a given device calendar, each call returning a
 * list of events, and deletes a single event, reporting the outcome as a boolean.
 */
package com.calverex.smart.calendar.api

import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean

interface ISystemCalendarClient {
    fun saveEvents(calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>

    fun completeEvents(calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>

    fun updateEvents(calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>

    fun deleteEvent(event: EventBean): Boolean
}
