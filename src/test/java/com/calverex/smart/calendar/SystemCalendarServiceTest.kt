/*
 * Checks the system calendar service's event insert against Robolectric's content resolver.
 * Without calendar permissions it returns nothing. With them, one daily repeating event is written
 * to the given calendar with its repeat rule and a reminder. The written rows are read back from
 * the resolver shadow's recorded insert statements.
 */
package com.calverex.smart.calendar

import android.Manifest
import android.provider.CalendarContract
import com.calverex.smart.api.MicroContext
import com.calverex.smart.calendar.api.AbsSystemCalendarService
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.EventBean
import com.calverex.smart.calendar.api.bean.RepeatType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemCalendarServiceTest {

    /** Without calendar permission nothing is written; with it, a daily event and its reminder are. */
    @Test
    fun insertWritesDailyEventOnlyWithPermission() {
        val app = RuntimeEnvironment.getApplication()
        val service = MicroContext.findServiceByName<AbsSystemCalendarService>(AbsSystemCalendarService::class.java.name)
        // The calendar's first value, 3, must become the event row's CALENDAR_ID.
        val calendar = CalendarBean("3", "Smart TV", "#003366CC")
        val event = EventBean(title = "Water plants", startTime = 1_700_000_000_000L, reminderMinutes = 10,
            hasRecurrence = true, recurrenceType = RepeatType.Daily)

        assertTrue(service.insertEvents(app, calendar, listOf(event)).isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val written = service.insertEvents(app, calendar, listOf(event))

        assertEquals(1, written.size)
        // The returned bean carries the new event's id once the row is written.
        assertTrue(written[0].eventId!!.isNotEmpty())
        val inserts = shadowOf(app.contentResolver).insertStatements
        // Each insert is found by its table URI, so their order does not matter.
        val values = inserts.first { it.uri == CalendarContract.Events.CONTENT_URI }.contentValues
        assertEquals(3L, values.getAsLong(CalendarContract.Events.CALENDAR_ID))
        // A daily repeat is written as an RRULE capped at 180 occurrences.
        assertEquals("FREQ=DAILY;COUNT=180", values.getAsString(CalendarContract.Events.RRULE))
        // The 10 reminder minutes go into a separate row in the reminders table.
        assertEquals(10, inserts.first { it.uri == CalendarContract.Reminders.CONTENT_URI }
            .contentValues.getAsInteger(CalendarContract.Reminders.MINUTES))
    }
}
