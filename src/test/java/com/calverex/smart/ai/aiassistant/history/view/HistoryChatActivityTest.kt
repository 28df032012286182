/*
 * Runs the history chat activity after the cloud session is cleared and signed in again. With no
 * chats, its list must settle on one row of view type 5, the type HistoryChatViewModelTest also
 * expects for the empty page. After two chat screens each send one message, the list must show two
 * chat rows. Both tests poll with real sleeps and main looper idling for up to 5 seconds, and the
 * After hook signs out.
 */
package com.calverex.smart.ai.aiassistant.history.view

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.history.HistoryChatAdapter
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.cloud.CloudSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HistoryChatActivityTest {

    @After
    fun signOut() = CloudSession.signOut()

    @Test
    fun firstPageWithoutChatsShowsTheEmptyPage() {
        CloudSession.forget()
        CloudSession.signIn()
        val activity = Robolectric.buildActivity(HistoryChatActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val deadline = System.currentTimeMillis() + 5000
        // Loops until the adapter exists and holds exactly one row of type 5, or until the
        // deadline passes.
        while (System.currentTimeMillis() < deadline &&
            list.adapter?.let { it.itemCount == 1 && it.getItemViewType(0) == 5 } != true
        ) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(5, list.adapter!!.getItemViewType(0))
        // the layout's own layout manager draws the empty row
        assertEquals(1, list.childCount)
    }

    /** Each chat page is a chat of its own, so two pages are two rows of the history. */
    @Test
    fun twoChatPagesAreTwoHistoryRows() {
        CloudSession.forget()
        CloudSession.signIn()
        val app = RuntimeEnvironment.getApplication()
        for (text in listOf("turn on the lamp", "close the blinds")) {
            // Each chat screen starts with its "content" text and the "send" extra, and the
            // history should then count each one as a separate chat.
            val chat = Robolectric.buildActivity(AIChatActivity::class.java,
                Intent(app, AIChatActivity::class.java).putExtra("content", text).putExtra("send", "1")).setup()
            ShadowLooper.idleMainLooper()
            // Each chat screen is torn down before the next opens, so the two messages come from
            // separate screens.
            chat.pause().stop().destroy()
        }
        val list = Robolectric.buildActivity(HistoryChatActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // mapNotNull drops positions where chatItemAt gives null, so rows that are not chats are
        // not counted.
        val chats = { (list.adapter as HistoryChatAdapter).let { a -> (0 until a.itemCount).mapNotNull { a.chatItemAt(it) } } }
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && chats().size < 2) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(2, chats().size)
    }
}
