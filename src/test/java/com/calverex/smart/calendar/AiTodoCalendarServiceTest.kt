/*
 * Drives the AI to-do calendar service through an in-memory calendar provider. A to-do save
 * command delivered on the MQTT channel must create a calendar of the app's own and one event in
 * it. The listener is either registered directly or started by building the TV home page. Teardown
 * runs the evict pipeline and unregisters the listener after each test.
 */
package com.calverex.smart.calendar

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.Settings
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.calendar.api.AbsAiTodoCalendarService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.ai.aiassistant.AITodoEvictPipeline
import com.calverex.smart.homepage.light.room.dpc.LightRoomTab
import com.smart.tv.TvHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AiTodoCalendarServiceTest {

    /** The system calendar: one local calendar, and what the app inserts. */
    class CalendarProvider : ContentProvider() {
        /**
         * Every insert in order, paired with the first path segment of its URI, such as calendars
         * or events.
         */
        val inserted = ArrayList<Pair<String, ContentValues>>()

        override fun onCreate() = true

        /**
         * Answers calendar queries from a fixed local calendar with id 5 plus each calendar
         * inserted so far, numbered from 100 in insert order.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // The fixed row is a visible local calendar with an access level of 700; the test
            // later asserts that the event goes to the inserted calendar and not to this one.
            val rows = listOf(mapOf<String, Any>(CalendarContract.Calendars._ID to 5L, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME to "Personal",
                CalendarContract.Calendars.ACCOUNT_NAME to "me", CalendarContract.Calendars.ACCOUNT_TYPE to CalendarContract.ACCOUNT_TYPE_LOCAL,
                CalendarContract.Calendars.VISIBLE to 1, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL to 700)) +
                inserted.filter { it.first == "calendars" }.mapIndexed { i, row -> mapOf(CalendarContract.Calendars._ID to (i + 100).toLong()) + row.second.valueSet().associate { it.key to it.value } }
            // A URI with fewer than two path segments lists every row; otherwise its last segment
            // is parsed as the id to match. Only the projected columns are copied, with null for
            // any column a row lacks.
            rows.filter { uri.pathSegments.size < 2 || it[CalendarContract.Calendars._ID] == uri.lastPathSegment!!.toLong() }
                .forEach { row -> cursor.addRow(projection!!.map { row[it] }) }
            return cursor
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserted.add(uri.pathSegments[0] to values!!)
            // Calendars get ids counted from 100, the same ids query gives them: the first
            // calendar insert yields 99 + 1 = 100. Other rows get the total insert count, so the
            // second insert overall yields 2.
            val id = if (uri.pathSegments[0] == "calendars") 99 + inserted.count { it.first == "calendars" } else inserted.size
            return Uri.withAppendedPath(uri, id.toString())
        }

        /**
         * Types, deletes and updates are not modelled: there is no type, and zero rows are
         * affected.
         */
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Grants both calendar permissions, sets ANDROID_ID to tv-1 to match the command's terminalId,
     * and registers the provider under the calendar authority so the app's resolver reaches it.
     */
    private fun calendar(): CalendarProvider {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "tv-1")
        return Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
    }

    private fun sendSaveCommand() {
        // The command is a JSON string placed under the message's data key, addressed by
        // terminalId to tv-1 and carrying one to-do titled Buy milk.
        val command = """{"type":0,"terminalId":"tv-1","data":{"todos":[{"todoId":"t1","title":"Buy milk","startTime":1700000000000}]}}"""
        // The message is handed straight to the channel's deliver, and the callers assert the
        // inserts right afterwards without idling any looper.
        ThingHomeSdk.getMqttChannelInstance().deliver(MqttMessageBean(8260, JSONObject().fluentPut("data", command)))
    }

    @After
    fun stopTodoListener() {
        // Runs the evict pipeline, then unregisters the calendar listener that each test leaves in
        // place.
        AITodoEvictPipeline().run()
        MicroContext.findServiceByName<AbsAiTodoCalendarService>(AbsAiTodoCalendarService::class.java.name)
            .unregisterCalendarMqttListener()
    }

    /** A save command for this TV writes its to-do into a calendar of the app's own. */
    @Test
    fun mqttSaveCommandWritesTodoToAppCalendar() {
        val provider = calendar()
        MicroContext.findServiceByName<AbsAiTodoCalendarService>(AbsAiTodoCalendarService::class.java.name)
            .registerCalendarMqttListener()

        sendSaveCommand()

        // single fails unless exactly one calendar was inserted, so the app must create its own
        // calendar instead of using the fixed one.
        val calendar = provider.inserted.single { it.first == "calendars" }.second
        assertEquals("Smart TV", calendar.getAsString(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
        val event = provider.inserted.single { it.first == "events" }.second
        assertEquals("Buy milk", event.getAsString(CalendarContract.Events.TITLE))
        // 100 is the id the provider gives the first inserted calendar, so the event must point at
        // the app's new calendar and not at the fixed one with id 5.
        assertEquals(100L, event.getAsLong(CalendarContract.Events.CALENDAR_ID))
    }

    /** The home page of the signed-in TV runs the to-do pipeline, so the cloud's commands are heard. */
    @Test
    fun homePageStartsTodoPipeline() {
        val provider = calendar()
        LightRoomTab.reset()
        // The home page is only built here; the listener is not registered by hand, and the
        // command below must still reach the calendar.
        Robolectric.buildActivity(TvHomeActivity::class.java).setup()

        sendSaveCommand()

        assertEquals("Buy milk", provider.inserted.single { it.first == "events" }.second.getAsString(CalendarContract.Events.TITLE))
    }
}
