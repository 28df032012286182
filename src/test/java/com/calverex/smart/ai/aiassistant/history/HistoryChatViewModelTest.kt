/*
 * Tests the history chat view model against the in-process AI stream and cloud session. Chats made
 * by sending text through stream sessions must appear in the loaded list, and must be renamable
 * and deletable. An account without chats must go from a page loading row to the empty page. The
 * view model works asynchronously, so the tests poll with real sleeps while draining the
 * Robolectric main looper, up to a 5 second deadline. A timeout just falls through to the
 * assertions, which then fail showing the actual state.
 */
package com.calverex.smart.ai.aiassistant.history

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatPageLoadingItemData
import com.calverex.smart.ai.aiassistant.history.datas.IItemData
import com.calverex.smart.ai.aiassistant.history.model.ResultStatus
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.uispecs.component.loading.ThingLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HistoryChatViewModelTest {

    @After
    fun forget() = CloudSession.forget()

    /**
     * The default condition waits until the view model stops loading; rename and delete pass their
     * own condition, because they report through separate status live data.
     */
    private fun awaitIdle(viewModel: HistoryChatViewModel, done: () -> Boolean = { !viewModel.isLoading }) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun chatsSentToTheAssistantAreListedRenamedAndDeleted() {
        // Forgetting before signing in starts from a cleared cloud, so only the two chats created
        // below exist.
        CloudSession.forget()
        CloudSession.signIn()
        val stream = ThingAiStream.newInstance()
        // Nothing waits on these callbacks, so the sessions and their messages must already exist
        // when loadChats runs below.
        stream.connectWithApp(object : ConnectCallback {
            override fun onSuccess(connectionId: String) {}
            override fun onError(errorCode: Int, errorMessage: String) {}
        })
        for (text in listOf("Turn on the lamp", "Close the curtains")) {
            stream.createSession(null, null, object : SessionCallback {
                override fun onSuccess(id: String, a: Map<String, Int>, b: Map<String, Int>) {
                    // Each session gets one text message, and the assertion below expects that
                    // text as the chat's title.
                    stream.sendTextData(id, StreamText().apply { this.text = text }, null)
                }
                override fun onError(errorCode: Int, errorMessage: String) {}
            })
        }
        val viewModel = HistoryChatViewModel()
        viewModel.loadChats(isFirstPage = true, showPageLoadingWhenFirstPage = true)
        awaitIdle(viewModel)
        // The list can hold rows other than chats, such as loading rows, so only chat items are
        // kept.
        fun chats() = viewModel.chatList.value!!.filterIsInstance<HistoryChatItemData>()
        fun titles() = chats().map { it.title }.toSet()
        // Compared as sets, so the order in which chats come back does not matter.
        assertEquals(setOf("Close the curtains", "Turn on the lamp"), titles())

        val lamp = chats().first { it.title == "Turn on the lamp" }.chatId!!
        viewModel.renameChat(lamp, "Lamp")
        // Waits on the rename status rather than isLoading, then checks that the list itself shows
        // the new title.
        awaitIdle(viewModel) { viewModel.reNameStatus.value is ResultStatus.Success }
        assertEquals(setOf("Close the curtains", "Lamp"), titles())
        viewModel.deleteChat(lamp)
        awaitIdle(viewModel) { viewModel.deleteStatus.value is ResultStatus.Success }
        assertEquals(setOf("Close the curtains"), titles())
    }

    @Test
    fun firstPageShowsPageLoadingThenTheEmptyPageWithoutChats() {
        CloudSession.forget()
        CloudSession.signIn()
        val viewModel = HistoryChatViewModel()
        val lists = mutableListOf<List<IItemData>>()
        // Recording every emitted list lets the test see the intermediate page loading list, not
        // just the final one.
        viewModel.chatList.observeForever { lists += it }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = HistoryChatAdapter(null, null)
        val recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(recyclerView, FrameLayout.LayoutParams(1080, 2000))

        viewModel.loadChats(isFirstPage = true, showPageLoadingWhenFirstPage = true)
        // The page loading list must already be published when loadChats returns, before any
        // looper idling.
        assertEquals(listOf(HistoryChatPageLoadingItemData(true)), lists.last())
        adapter.submitList(lists.last())
        ShadowLooper.idleMainLooper()
        // An explicit layout pass creates the row views, so that the loading view can be found by
        // id.
        recyclerView.layout(0, 0, 1080, 2000)
        assertTrue(recyclerView.findViewById<ThingLoadingView>(R.id.loading_view).isLoading)

        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.isLoading && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(viewModel.pageLoadStatus.value is ResultStatus.Success)
        // A finished first page with no chats publishes an empty list; the empty page rows come
        // separately from emptyItems().
        assertTrue(lists.last().isEmpty())

        var applied = false
        // submitList diffs asynchronously, so its commit callback sets applied and the loop below
        // waits for it.
        adapter.submitList(viewModel.emptyItems()) { applied = true }
        val diffDeadline = System.currentTimeMillis() + 5000
        while (!applied && System.currentTimeMillis() < diffDeadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        recyclerView.layout(0, 0, 1080, 2000)
        // The first row's view type must be 5, the same type HistoryChatActivityTest waits for on
        // its empty page.
        assertEquals(5, recyclerView.findViewHolderForAdapterPosition(0)!!.itemViewType)
    }
}
