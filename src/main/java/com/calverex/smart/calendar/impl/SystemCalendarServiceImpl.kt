/*
 * Implements the system calendar service by delegating permission work to ThingCalendarPermission
 * and event writes to a SystemCalendarClient built from the given context. Each event method
 * creates a new client per call, so this service keeps no calendar state between calls.
 */
package com.calverex.smart.calendar.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.calendar.SystemCalendarClient
import com.calverex.smart.calendar.ThingCalendarPermission
import com.calverex.smart.calendar.api.AbsSystemCalendarService
import com.calverex.smart.calendar.api.CalendarPermissionStatus
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class SystemCalendarServiceImpl: AbsSystemCalendarService() {
    
    private val tag: String = "SystemCalendarServiceImpl"


    override fun openAppSettings(context: Context) {
        // Opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK is required
        // because the context may be an application context rather than an activity.
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:${context.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(this)
        }
    }

    override fun registerCalendarAuthorization(activity: Activity, onResult: (Boolean) -> Unit) {
        ThingCalendarPermission.requestCalendarAuthorization(activity) { granted ->
            onResult(granted)
        }
    }

    override fun insertEvents(
        context: Context,
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean> {
        val calendarApi = SystemCalendarClient(context)
        // Insert maps to the client's saveEvents, and the list the client returns is passed
        // through unchanged.
        return calendarApi.saveEvents(calendarBean, calendarEventList)
    }

    override fun updateEvents(
        context: Context,
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean> {
        val calendarApi = SystemCalendarClient(context)
        return calendarApi.updateEvents(calendarBean, calendarEventList)
    }

    override fun replaceEvents(
        context: Context,
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean> {
        val calendarApi = SystemCalendarClient(context)
        // Replace maps to the client's completeEvents.
        return calendarApi.completeEvents(calendarBean, calendarEventList)
    }

    override fun deleteEvent(context: Context, eventBean: EventBean?): Boolean {
        // A null bean is logged and reported as not deleted, so deleteCalendarEvents leaves it out
        // of its result.
        if (eventBean == null) {
            L.e(tag, "deleteCalendarEvent: eventBean is null")
            return false
        }
        val calendarClient = SystemCalendarClient(context)
        val deleted = calendarClient.deleteEvent(eventBean)
        return deleted
    }

    override fun getPermissionStatus(context: Context, activity: Activity?): CalendarPermissionStatus {
        return ThingCalendarPermission.getCalendarPermissionStatus(context, activity)
    }



}
