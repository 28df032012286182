/*
 * Writes, updates, completes and deletes events in the Android calendar provider through the
 * ContentResolver, turning each EventBean into CalendarContract column values. Save and update
 * share eventToContentValues, which resolves start and end times with resolveSchedule, builds an
 * in-app link and description from the event url and notes, and adds an RRULE for repeating
 * events. Both choose the target calendar from the CalendarBean or, when it is blank, from the
 * ThingCalendarManager. Failures on single events are logged and skipped, so the returned lists
 * hold only the events that were actually written.
 */
package com.calverex.smart.calendar

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.provider.CalendarContract
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean
import com.calverex.smart.calendar.api.bean.RepeatType
import java.util.Calendar
import java.util.TimeZone

class ThingCalendarEventStore(private val context: Context, private val calendarManager:ThingCalendarManager) {
    private val logTag = "ThingCalendarEventStore"
    private val scheme = "https"
    /**
     * Built once at construction from a string resource, then embedded by save and update in the
     * https deep link written to CUSTOM_APP_URI and DESCRIPTION.
     */
    private val appLinkHost = context.getString(R.string.applink_host_prefix) + ".applink.example"

    companion object

    /**
     * Result of resolveSchedule: the two epoch-millis bounds, the zone id written as
     * EVENT_TIMEZONE, and the same zone object, which buildRecurrenceRule uses to read the weekday
     * and day of month.
     */
    data class ResolvedEventSchedule(
        val dtStart: Long,
        val dtEnd: Long,
        val timeZoneId: String,
        val deviceTimeZone: TimeZone
    )

    fun saveEvents(
        calendarBean: CalendarBean,
        events: List<EventBean>
    ): List<EventBean> {
        val contentResolver = context.contentResolver
        val result = mutableListOf<EventBean>()

        /**
         * A null or blank calendarId on the bean falls back to the manager's current calendar; a
         * missing or non-numeric result aborts the whole batch with an empty list.
         */
        val targetCalendarId = calendarBean.calendarId?.takeIf { it.isNotBlank() }
            ?: calendarManager.getCalendarBean().calendarId
        val calendarId = targetCalendarId?.toLongOrNull() ?: return emptyList()

        events.forEach { eventBean ->
            val values = eventToContentValues(eventBean, calendarId) ?: return@forEach
            val insertedUri =
                contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) ?: return@forEach

            // The new row id is parsed from the returned Uri and stored on a copy of the bean,
            // which is what callers get back.
            val id = ContentUris.parseId(insertedUri)
            val eventId = id.toString()
            // A failing reminder insert is only logged, so the event stays saved and still appears
            // in the result.
            insertReminder(contentResolver, id, eventBean.reminderMinutes)
            result.add(eventBean.copy(eventId = eventId))
        }

        return result
    }

    private fun eventToContentValues(
        event: EventBean,
        calendarId: Long
    ): ContentValues? {
        // Any exception while building the values, from resources or from schedule resolution,
        // yields null so that callers skip that event.
        return try {
            val schedule = resolveSchedule(event)

            ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, event.title.orEmpty())
                put(CalendarContract.Events.DTSTART, schedule.dtStart)
                put(CalendarContract.Events.DTEND, schedule.dtEnd)
                put(CalendarContract.Events.ALL_DAY, 0)
                put(CalendarContract.Events.EVENT_TIMEZONE, schedule.timeZoneId)
                // EVENT_END_TIMEZONE is written only on API 25 and above, so older devices get the
                // start zone alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    put(CalendarContract.Events.EVENT_END_TIMEZONE, schedule.timeZoneId)
                }
                // A url that is blank after trimming counts as absent, so neither the app link
                // columns nor the link text are added.
                val eventUri = event.url?.trim()?.takeIf { it.isNotEmpty() }
                if (eventUri != null) {
                    val deepLinkUri =
                        "$scheme://$appLinkHost/calendar/$eventUri"
                    put(CalendarContract.Events.CUSTOM_APP_URI, deepLinkUri)
                    put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)
                }
                if (eventUri != null) {
                    val openButton = context.getString(R.string.calendar_app_link_desc_android, context.getString(R.string.app_name))
                    val deeplinkForNotes =
                        "$scheme://$appLinkHost/calendar/$eventUri"
                    // For url "abc" and notes "Buy milk", the description becomes the notes, then
                    // the localized open-button text, then the deep link ending in /calendar/abc,
                    // each on its own line.
                    val content = if (event.notes.isNullOrBlank()) {
                        "$openButton\n$deeplinkForNotes"
                    } else {
                        "${event.notes}\n$openButton\n$deeplinkForNotes"
                    }
                    put(CalendarContract.Events.DESCRIPTION, content)
                } else if (!event.notes.isNullOrBlank()) {
                    put(
                        CalendarContract.Events.DESCRIPTION,
                        event.notes
                    )
                }
                // All three conditions must hold: hasRecurrence is true, a type is present, and
                // that type is not None; otherwise no RRULE is set and the event occurs once.
                if (event.hasRecurrence == true && event.recurrenceType != null && event.recurrenceType != RepeatType.None) {
                    val rrule = buildRecurrenceRule(
                        type = event.recurrenceType!!,
                        startTimeMs = schedule.dtStart,
                        tz = schedule.deviceTimeZone,
                        endDays = event.endDays ?: 0
                    )
                    if (rrule != null) {
                        put(CalendarContract.Events.RRULE, rrule)
                    }
                }
            }
        } catch (e: Exception) {
            L.e(logTag, "eventToContentValues: ${e.message}")
            null
        }
    }

    /**
     * Resolves `dtStart` / `dtEnd` in epoch millis.
     */
    fun resolveSchedule(event: EventBean): ResolvedEventSchedule {
        // The zone comes from the device default, not from the event.
        val tz = getDefaultTimeZone()
        val tzId = tz.id

        var start = event.startTime ?: 0L
        var end = event.endTime ?: 0L

        // A missing or non-positive start becomes the current time, and an end not after the start
        // becomes start plus 30 minutes, so start 1,000 with end 500 gives end 1,801,000.
        if (start <= 0L) start = System.currentTimeMillis()
        if (end <= start) end = start + 30 * 60 * 1000

        // Both bounds pass through toDayStart, which keeps the time of day, so the stored values
        // are not cut back to midnight.
        val dtStart = toDayStart(start, tz)
        val dtEnd = toDayStart(end, tz)

        return ResolvedEventSchedule(
            dtStart = dtStart,
            dtEnd = dtEnd,
            timeZoneId = tzId,
            deviceTimeZone = tz
        )
    }

    fun getDefaultTimeZone(): TimeZone = TimeZone.getDefault()

    /**
     * Reads each calendar field of the instant in tz and sets it back into a cleared Calendar of
     * the same zone, so for an ordinary instant the returned millis equal the input; only a local
     * time repeated by a daylight-saving shift may resolve to the other occurrence.
     */
    private fun toDayStart(epochMillis: Long, tz: TimeZone): Long {
        // Rebuilds the instant field by field (date and time of day) in the given time zone.
        val localCal = Calendar.getInstance(tz).apply { timeInMillis = epochMillis }
        val utcCal = Calendar.getInstance(tz).apply {
            clear()
            set(Calendar.YEAR, localCal.get(Calendar.YEAR))
            set(Calendar.MONTH, localCal.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, localCal.get(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, localCal.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, localCal.get(Calendar.MINUTE))
            set(Calendar.SECOND, localCal.get(Calendar.SECOND))
            set(Calendar.MILLISECOND, localCal.get(Calendar.MILLISECOND))
        }
        return utcCal.timeInMillis
    }

    private fun buildRecurrenceRule(
        type: RepeatType,
        startTimeMs: Long,
        tz: TimeZone,
        endDays: Int
    ): String? {
        // Weekday, day of month and month are read in the device zone at the resolved start, so
        // the rule follows the local calendar date.
        val cal = Calendar.getInstance(tz).apply {
            timeInMillis = startTimeMs
        }
        val byRule = when (type) {
            RepeatType.None -> null
            RepeatType.Daily -> "FREQ=DAILY"
            RepeatType.Weekly -> {
                // Weekly events repeat on the start's own weekday, so a Wednesday start gives
                // FREQ=WEEKLY;BYDAY=WE.
                val dayToken = toRruleDay(cal.get(Calendar.DAY_OF_WEEK))
                "FREQ=WEEKLY;BYDAY=$dayToken"
            }
            RepeatType.Weekday -> {
                "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR"
            }
            RepeatType.Monthly -> {
                "FREQ=MONTHLY;BYMONTHDAY=${cal.get(Calendar.DAY_OF_MONTH)}"
            }
            // Repeats on the nth weekday of the month, so a start on Tuesday the 15th gives
            // FREQ=MONTHLY;BYDAY=3TU.
            RepeatType.MonthlyCurrentWeek -> {
                val dayToken = toRruleDay(cal.get(Calendar.DAY_OF_WEEK))
                "FREQ=MONTHLY;BYDAY=${weekOfMonth(cal)}$dayToken"
            }
            // Calendar.MONTH counts from zero, hence the +1, so a start on 7 March gives
            // BYMONTH=3;BYMONTHDAY=7.
            RepeatType.Yearly -> {
                "FREQ=YEARLY;BYMONTH=${cal.get(Calendar.MONTH) + 1};BYMONTHDAY=${cal.get(Calendar.DAY_OF_MONTH)}"
            }
        }
        // Only Daily rules get a COUNT, and an endDays of 0 or below becomes 180, giving
        // FREQ=DAILY;COUNT=180; every other type repeats with no end, and None yields null.
        val effectiveEndDays = if (endDays <= 0) 180 else endDays
        val countedRule = if (RepeatType.Daily == type) {
            "$byRule;COUNT=$effectiveEndDays"
        } else {
            byRule
        }
        return countedRule
    }

    /**
     * Counts whole weeks from the first of the month: days 1 to 7 give 1, day 15 gives 3, and days
     * 29 to 31 give 5.
     */
    private fun weekOfMonth(cal: Calendar): Int {
        val day = cal.get(Calendar.DAY_OF_MONTH)
        return ((day - 1) / 7) + 1
    }

    /**
     * Monday and any value outside the six listed constants both map to MO.
     */
    private fun toRruleDay(dayOfWeek: Int): String = when (dayOfWeek) {
        Calendar.SUNDAY -> "SU"
        Calendar.TUESDAY -> "TU"
        Calendar.WEDNESDAY -> "WE"
        Calendar.THURSDAY -> "TH"
        Calendar.FRIDAY -> "FR"
        Calendar.SATURDAY -> "SA"
        else -> "MO"
    }

    /**
     * Replaces rather than adds: every reminder row of the event is deleted first, then one alert
     * reminder is inserted. The result is true only when that insert returns a Uri, and a failed
     * insert leaves the event with no reminder.
     */
    fun updateEventReminder(eventId: Long, newReminderMinutes: Int): Boolean {
        return try {
            val contentResolver = context.contentResolver
            contentResolver.delete(
                CalendarContract.Reminders.CONTENT_URI,
                "${CalendarContract.Reminders.EVENT_ID} = ?",
                arrayOf(eventId.toString())
            )
            val values = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, newReminderMinutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values) != null
        } catch (e: Exception) {
            L.e(logTag, "updateEventReminder: ${e.message}",e)
            false
        }
    }

    private fun insertReminder(resolver: ContentResolver, eventId: Long, minutes: Int?) {
        // Null or negative minutes mean no reminder, while zero is still inserted.
        if (minutes == null || minutes < 0) return
        try {
            val values = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, minutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, values)
        } catch (e: Exception) {
            L.e(logTag, "insertReminderIfNeeded: failed eventId=$eventId, ${e.message}")
        }
    }

    fun markEventsCompleted(events: List<EventBean>): List<EventBean> {
        val contentResolver = context.contentResolver
        val updatedEvents = mutableListOf<EventBean>()
        // One ContentValues holding the fixed STATUS value 109 is shared by every update in the
        // loop.
        val values = ContentValues().apply {
            put(CalendarContract.Events.STATUS, 109)
        }

        events.forEach { event ->
            val eventIdText = event.eventId?.trim()?.takeIf { it.isNotEmpty() } ?: return@forEach
            val eventIdLong = eventIdText.toLongOrNull() ?: return@forEach
            try {
                val uri = ContentUris.withAppendedId(
                    CalendarContract.Events.CONTENT_URI,
                    eventIdLong
                )
                val updatedCount = contentResolver.update(
                    uri,
                    values,
                    null,
                    null
                )
                // Only events whose row the provider reports as changed are returned; zero rows or
                // an exception is logged and the event is left out.
                if (updatedCount > 0) {
                    updatedEvents += event
                } else {
                    L.e(logTag, "markEventsCompleted: no row updated for eventId=$eventIdText")
                }
            } catch (e: Exception) {
                L.e(logTag, "markEventsCompleted: failed eventId=$eventIdText, ${e.message}")
            }
        }
        return updatedEvents
    }

    fun updateEvents(
        calendarBean: CalendarBean,
        events: List<EventBean>
    ): List<EventBean> {
        val contentResolver = context.contentResolver
        val result = mutableListOf<EventBean>()
        // Same calendar fallback as saveEvents, with the same empty result when no numeric id is
        // found.
        val targetCalendarId = calendarBean.calendarId?.takeIf { it.isNotBlank() }
            ?: calendarManager.getCalendarBean().calendarId
        val calendarId = targetCalendarId?.toLongOrNull() ?: return emptyList()
        events.forEach { eventBean ->
            try {
                // Without an eventId, the bean is inserted through saveEvents instead, and
                // whatever that returns, with its new id, joins the result.
                val targetEventId = eventBean.eventId?.takeIf { it.isNotBlank() } ?: run {
                    result.addAll(saveEvents(calendarBean, listOf(eventBean)))
                    return@forEach
                }
                val selection = "${CalendarContract.Events._ID} = ?"
                val selectionArgs = arrayOf(eventBean.eventId.toString())
                val uri = CalendarContract.Events.CONTENT_URI
                // If the values cannot be built, the event is skipped entirely, neither updated
                // nor inserted.
                val values = eventToContentValues(eventBean, calendarId) ?: return@forEach
                val updatedRows = contentResolver.update(uri, values, selection, selectionArgs)
                // When no row matches the id, the event is inserted again through saveEvents and
                // gets a new id.
                if (updatedRows <= 0) {
                    result.addAll(saveEvents(calendarBean, listOf(eventBean)))
                } else {
                    // As on save, null or negative minutes mean no reminder.
                    val reminderMinutes = eventBean.reminderMinutes?.takeIf { it >= 0 }
                    // Reminders follow the bean: a value replaces all existing reminders, and no
                    // value deletes them.
                    if (reminderMinutes != null) {
                        updateEventReminder(eventBean.eventId!!.toLong(), reminderMinutes)
                    } else {
                        contentResolver.delete(
                            CalendarContract.Reminders.CONTENT_URI,
                            "${CalendarContract.Reminders.EVENT_ID} = ?",
                            arrayOf(eventBean.eventId.toString())
                        )
                    }
                    // The returned copy carries the unchanged id that the update used.
                    result.add(eventBean.copy(eventId = targetEventId))
                }
            } catch (e: Exception) {
                L.e(logTag, "updateEvents: fail errorMsg ${e.message}")
            }
        }
        return result
    }

    fun deleteEvent(eventBean: EventBean): Boolean {
        // A non-blank cached calendar id is required before deleting, though the delete itself
        // selects only by event id.
        val calendarId = calendarManager.getCalendarBean().calendarId?.trim()?.takeIf { it.isNotEmpty() }
        if (calendarId == null) {
            L.e(logTag, "deleteEventWithCachedCalendarValidation: cached CalendarId is null or empty")
            return false
        }
        // A blank or non-numeric id makes the whole method return false through the non-local
        // returns inside these lambdas.
        val eventId = eventBean.eventId?.takeIf { it.isNotBlank() }?.let { candidate ->
            val asLong = candidate.toLongOrNull()
            if (asLong == null) {
                L.e(
                    logTag,
                    "deleteEventWithCachedCalendarValidation: eventId is not a valid long: $candidate"
                )
                return false
            }
            asLong
        } ?: run {
            L.e(logTag, "deleteEventWithCachedCalendarValidation: eventId is blank")
            return false
        }

        return try {
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            val rows = context.contentResolver.delete(uri, null, null)
            // Zero deleted rows is logged and reported as false, and so is any exception thrown by
            // the provider.
            if (rows <= 0) {
                L.e(logTag, "deleteEventWithCachedCalendarValidation: delete returned 0 rows for eventId=${eventBean.eventId}")
            }
            rows > 0
        } catch (e: Exception) {
            L.e(logTag, "deleteEventWithCachedCalendarValidation: delete failed, eventId=${eventBean.eventId}, ${e.message}")
            false
        }
    }
}
