/*
 * Adapts the ISystemCalendarClient interface to the device calendar. Every public call first
 * checks calendar permissions through ThingCalendarPermission; when they are missing, it logs an
 * error and returns an empty list or false without touching the store. Calls that pass the check
 * go to a ThingCalendarEventStore, which is built on first use together with the
 * ThingCalendarManager it depends on.
 */
package com.calverex.smart.calendar

import android.content.Context
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.calendar.api.ISystemCalendarClient
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean

class SystemCalendarClient(private val context: Context) : ISystemCalendarClient {
    private val logTag = "SystemCalendarClient"

    /**
     * Created only on first access, and Kotlin's default lazy is synchronized, so concurrent first
     * calls still build a single instance.
     */
    private val calendarManagerLazy: Lazy<ThingCalendarManager> = lazy {
        ThingCalendarManager(context)
    }

    /**
     * Reading this value also forces the manager lazy, since the store is constructed with
     * getCalendarManager().
     */
    private val eventStoreLazy: Lazy<ThingCalendarEventStore> = lazy {
        ThingCalendarEventStore(context, getCalendarManager())
    }


    override fun saveEvents(
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean> {
        if (!ThingCalendarPermission.hasCalendarPermissions(context)) {
            L.e(logTag, "saveCalendarEvents: calendar read/write permission denied")
            return listOf()
        }
        return getEventStore().saveEvents(calendarBean, calendarEventList)
    }

    override fun completeEvents(
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean> {
        if (!ThingCalendarPermission.hasCalendarPermissions(context)) {
            L.e(logTag, "completedEvents: calendar read/write permission denied")
            return listOf()
        }
        // The calendarBean is not used on this path, and an empty input list returns early without
        // reaching the store.
        if (calendarEventList.isEmpty()) return emptyList()
        return getEventStore().markEventsCompleted(calendarEventList)
    }

    override fun updateEvents(
        calendarBean: CalendarBean,
        calendarEventList: List<EventBean>
    ): List<EventBean> {
        if (!ThingCalendarPermission.hasCalendarPermissions(context)) {
            L.e(logTag, "updateCalendarEvents: calendar read/write permission denied")
            return listOf()
        }
        return getEventStore().updateEvents(calendarBean, calendarEventList)
    }

    override fun deleteEvent(event: EventBean): Boolean {
        if (!ThingCalendarPermission.hasCalendarPermissions(context)) {
            L.e(logTag, "deleteEventWithCachedCalendarValidation: calendar read/write permission denied")
            return false
        }
        return getEventStore().deleteEvent(event)
    }


    private fun getCalendarManager(): ThingCalendarManager = calendarManagerLazy.value
    private fun getEventStore(): ThingCalendarEventStore = eventStoreLazy.value
}
