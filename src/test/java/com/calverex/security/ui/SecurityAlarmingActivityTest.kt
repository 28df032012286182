/*
 * Checks the path from an alarming home's security page to the alarm page, and the cancel flow
 * there. The home is armed away and given two alarm reports before SecurityHomeActivity is built,
 * so the home page starts SecurityAlarmingActivity during setup. That intent is read back with
 * shadowOf and used to build the alarm page, so whatever extras the home page puts on it reach the
 * alarm page as sent. Cancelling goes through a confirmation dialog, and the result is checked in
 * the alarm and home managers as well as on the page.
 */
package com.calverex.security.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sample.R
import com.calverex.sdk.security.alarm.ThingSecurityAlarmManager
import com.calverex.sdk.security.enums.ModeType
import com.calverex.sdk.security.home.ThingSecurityHomeManager
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.armed.ui.activity.SecurityHomeActivity
import com.calverex.security.ui.activity.SecurityAlarmingActivity
import com.calverex.smart.ui.ReadableText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SecurityAlarmingActivityTest {
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() = fixture.restore()

    /**
     * An alarming home's security page opens the alarm page on that home's alarm messages; an
     * unpaid home's alarm is cancelled and the home disarmed from it.
     */
    @Test
    fun alarmingHomeOpensAlarmPageAndCancelDisarms() {
        val addedHome = fixture.open("Flat")
        ThingSecurityHomeManager.changeMode(addedHome, ModeType.MODE_AWAY)
        // Two reports with different messages and timestamps are expected as two rows, checked as
        // itemCount 2 below.
        ThingSecurityAlarmManager.reportAlarm(addedHome, ThingSecurityAlarmManager.AlarmMessage("door", "Front door opened", 1000L))
        ThingSecurityAlarmManager.reportAlarm(addedHome, ThingSecurityAlarmManager.AlarmMessage("pir", "Motion in the hall", 2000L))

        val home = Robolectric.buildActivity(SecurityHomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // nextStartedActivity is null if the home page started nothing, and the component read
        // below would then throw instead of failing an assert.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SecurityAlarmingActivity::class.java.name, intent.component!!.className)

        val alarm = Robolectric.buildActivity(SecurityAlarmingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(2, alarm.findViewById<RecyclerView>(R.id.j).adapter!!.itemCount)
        ReadableText.assertReadable(alarm.window.decorView)
        val cancel = alarm.findViewById<View>(R.id.b)
        assertEquals(View.VISIBLE, cancel.visibility)
        assertEquals(View.GONE, alarm.findViewById<View>(R.id.d).visibility)

        cancel.performClick()
        val found = ArrayList<View>()
        // findViewsWithText matches text without regard to case and also on parts of the text, and
        // the first TextView found is clicked; first throws NoSuchElementException if the dialog
        // has none.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, "Yes", View.FIND_VIEWS_WITH_TEXT)
        found.first { it is TextView }.performClick()
        ShadowLooper.idleMainLooper()

        // Confirming must do three things: clear the alarm, disarm the home and finish the page.
        assertFalse(ThingSecurityAlarmManager.isAlarming(addedHome))
        assertEquals(ModeType.MODE_DISARMED, ThingSecurityHomeManager.getArmedMode(addedHome))
        assertTrue(alarm.isFinishing)
    }
}
