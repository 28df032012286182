/*
 * Abstract micro-service contract over the device calendar, covering settings navigation,
 * permission request and status, and event writes. Each batch write method takes the target
 * CalendarBean and a list of EventBean and returns a list of EventBean; deleteEvent handles a
 * single nullable bean and reports success as a Boolean.
 */
package com.calverex.smart.calendar.api

import android.app.Activity
import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean

abstract class AbsSystemCalendarService: MicroService() {

    abstract fun openAppSettings(context: Context)

    abstract fun registerCalendarAuthorization(activity: Activity, onResult:(Boolean) -> Unit)

    abstract fun insertEvents(context: Context, calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>
    abstract fun updateEvents(context: Context, calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>
    abstract fun replaceEvents(context: Context, calendarBean: CalendarBean, calendarEventList: List<EventBean>): List<EventBean>
    abstract fun deleteEvent(context: Context,eventBean: EventBean?): Boolean

    abstract fun getPermissionStatus(context: Context,activity: Activity?): CalendarPermissionStatus
}
