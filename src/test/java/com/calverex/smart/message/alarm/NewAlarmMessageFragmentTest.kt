/*
 * Drives the alarm message list fragment under Robolectric. Each test opens a home through the
 * fixture, arms it in away mode and reports alarms. It then attaches the fragment with message
 * type 1 to a bare activity and idles the main looper. Assertions read the adapter's rows, checked
 * items and source items, and the message store through storedAlarms, after simulated clicks on
 * the edit menu, a row, a day header and the delete button. The @After hook hands cleanup to the
 * fixture after every test.
 */
package com.calverex.smart.message.alarm

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calverex.sdk.security.alarm.ThingSecurityAlarmManager
import com.calverex.sdk.security.enums.ModeType
import com.calverex.sdk.security.home.ThingSecurityHomeManager
import com.calverex.security.SecurityHomeFixture
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.message.base.activity.message.alarmmessage.NewAlarmMessageFragment
import com.calverex.smart.sdk.bean.message.MessageBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NewAlarmMessageFragmentTest {
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() = fixture.restore()

    /**
     * Reads stored messages through getMessageList with the arguments 1, null, 0 and 100, and
     * returns the list size from onSuccess. The count starts at -1 and onError leaves it there, so
     * an expected 0 only passes if onSuccess ran before the return.
     */
    private fun storedAlarms(): Int {
        var count = -1
        ThingHomeSdk.getMessageInstance().getMessageList(1, null, 0, 100, object : IThingResultCallback<List<MessageBean>> {
            override fun onSuccess(result: List<MessageBean>) {
                count = result.size
            }

            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        return count
    }

    /** An alarm raised in an armed family-kit home is a row of the alarm message list; deleting it empties the list and the store. */
    @Test
    fun alarmOfArmedHomeIsListedAndDeleted() {
        val home = fixture.open("Flat")
        // The home is armed before the alarm is reported, since the test's premise is an alarm
        // raised in an armed home.
        ThingSecurityHomeManager.changeMode(home, ModeType.MODE_AWAY)
        ThingSecurityAlarmManager.reportAlarm(home, ThingSecurityAlarmManager.AlarmMessage("door", "Front door opened", 1_700_000_000_000L))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NewAlarmMessageFragment()
        // The fragment takes its message type from the type_msg argument; 1 matches the first
        // argument that storedAlarms reads with.
        fragment.arguments = Bundle().apply { putInt("type_msg", 1) }
        // commitNow attaches the fragment synchronously, and the idle that follows runs whatever
        // the fragment posted to the main looper, so the rows are present before they are read.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        // Only rows of type 4 count as alarm rows here; other row types in data, such as the
        // type-100 row the paging test counts, are skipped.
        val rows = fragment.messageAdapter.data.filter { it.type == 4 }
        assertEquals(1, rows.size)
        assertEquals("Front door opened", rows[0].title)
        // The row keeps the home id as a string, so it is compared with home.toString().
        assertEquals(home.toString(), rows[0].data.homeId)

        // Edit mode must be on before the row tap selects, and each click is followed by an idle
        // so its posted work runs before the next step.
        fragment.stickyHeadView.editMenu.performClick()
        ShadowLooper.idleMainLooper()
        fragment.editRowView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, fragment.messageAdapter.checkedItems.size)
        fragment.deleteButton.performClick()
        // Idling for one second also runs delayed work, which the deletion needs before both the
        // store and the adapter are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        assertEquals(0, storedAlarms())
        assertEquals(0, fragment.messageAdapter.sourceItems.size)
        assertEquals(0, fragment.messageAdapter.data.count { it.type == 4 })
    }

    /**
     * Shared setup for the list tests: it raises the given number of alarms in an armed home and
     * returns the attached fragment. Alarms are one minute apart, so alarm 3 gets the base time
     * plus 180000 ms. With 0 the loop body never runs.
     */
    private fun openAlarmList(alarms: Int): NewAlarmMessageFragment {
        val home = fixture.open("Flat")
        ThingSecurityHomeManager.changeMode(home, ModeType.MODE_AWAY)
        for (i in 1..alarms) {
            ThingSecurityAlarmManager.reportAlarm(home, ThingSecurityAlarmManager.AlarmMessage("door", "Door opened $i", 1_700_000_000_000L + i * 60_000L))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NewAlarmMessageFragment()
        fragment.arguments = Bundle().apply { putInt("type_msg", 1) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    /** In edit mode a tap on the first day header selects every alarm, and a second tap clears the selection. */
    @Test
    fun dayHeaderSelectsAllThenNone() {
        val fragment = openAlarmList(2)
        fragment.stickyHeadView.editMenu.performClick()
        ShadowLooper.idleMainLooper()
        // The two alarms are a minute apart, so both are expected under the header at adapter
        // position 0. The !! fails the test at once if that holder is not laid out.
        val header = fragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        header.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, fragment.messageAdapter.checkedItems.size)
        header.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, fragment.messageAdapter.checkedItems.size)
    }

    /** Scrolling to the end asks for the next page; when it brings nothing, the loading row goes. */
    @Test
    fun loadingRowGoesWhenNoFurtherAlarmsCome() {
        val fragment = openAlarmList(12)
        // A 10000 px scroll is meant to pass the end of twelve rows, so the fragment asks for the
        // next page.
        fragment.recyclerView.scrollBy(0, 10_000)
        ShadowLooper.idleMainLooper()
        // The next page comes back empty, yet all twelve source items stay, and no type-100
        // loading row is left.
        assertEquals(0, fragment.messageModel.loadMore.data.value!!.size)
        assertEquals(12, fragment.messageAdapter.sourceItems.size)
        assertEquals(0, fragment.messageAdapter.data.count { it.type == 100 })
    }
}
