/*
 * Drives the service message list the way a user reaches it: a bare FragmentActivity hosts
 * SecurityMoreFragment, a click in that fragment must start ServiceMessageListActivity, and the
 * recorded intent is then used to build the page. Each test opens a home through the fixture and
 * sets up its messages in ThingCloud before the page is built. The RecyclerView's item count and
 * the empty view's visibility show whether anything arrived. The teardown resets the fixture and
 * ThingCloud so that one test's home and messages do not reach the next.
 */
package com.calverex.security.vas.message

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.armed.ui.fragment.SecurityMoreFragment
import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import com.calverex.security.vas.message.ui.ServiceMessageDetailActivity
import com.calverex.security.vas.message.ui.ServiceMessageListActivity
import com.calverex.smart.android.network.ThingCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceMessageListActivityTest {
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() {
        fixture.restore()
        ThingCloud.clear()
    }

    /**
     * Robolectric only records startActivity, so the intent is read back from the host and
     * replayed into a real build; building from that same intent keeps whatever extras the
     * fragment put on it.
     */
    private fun openFromMorePage(): ServiceMessageListActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SecurityMoreFragment.newInstance()
        // commitNow attaches the fragment at once, so requireView below has a view; the idle that
        // follows runs any work the fragment posted to the main looper.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        fragment.requireView().findViewById<View>(R.id.O).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ServiceMessageListActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ServiceMessageListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    /** The more page's message row lists the service centre's messages to the home, under their day; one opens its detail. */
    @Test
    fun messagesOfTheHomeOpenTheirDetail() {
        val homeId = fixture.open("Lake House")
        // The package is assigned before sending, because the second test shows that
        // sendServiceMessage returns false for a home without one.
        ThingCloud.assignServicePackage(homeId, "HOME_HOSTING_SERVICE")
        ThingCloud.sendServiceMessage(homeId, JSONObject().fluentPut("handleType", 2).fluentPut("feedback", "All clear")
            .fluentPut("completeTime", 1_700_000_000_000L))

        val page = openFromMorePage()
        val list = page.findViewById<RecyclerView>(R.id.service_message_list)
        // The list is measured and laid out at an exact 800 by 1200 so that its view holders get
        // bound; findViewHolderForAdapterPosition only finds holders that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
        // One message yields two items, and the message sits at position 1, so position 0 is the
        // day it is listed under.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, page.findViewById<View>(R.id.service_message_empty).visibility)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("All clear", row.findViewById<TextView>(R.id.message_feedback).text.toString())

        row.findViewById<View>(R.id.message_content_layout).performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(ServiceMessageDetailActivity::class.java.name, detail.component!!.className)
        // The detail page gets the whole bean as a Serializable extra under "messageDetail", so
        // its feedback matches the row's text.
        assertEquals("All clear", (detail.getSerializableExtra("messageDetail") as ServiceMessageBean).feedback)
    }

    /** An unpaid home gets no service centre messages: its list is empty. */
    @Test
    fun unpaidHomeHasNoMessages() {
        val homeId = fixture.open("Lake House")
        assertFalse(ThingCloud.sendServiceMessage(homeId, JSONObject().fluentPut("feedback", "All clear")))

        val page = openFromMorePage()
        assertEquals(0, page.findViewById<RecyclerView>(R.id.service_message_list).adapter!!.itemCount)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.service_message_empty).visibility)
    }
}
