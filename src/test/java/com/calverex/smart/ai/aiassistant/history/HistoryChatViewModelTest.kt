package com.calverex.smart.ai.aiassistant.history

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatPageLoadingItemData
import com.calverex.smart.ai.aiassistant.history.datas.IItemData
import com.calverex.smart.ai.aiassistant.history.model.ResultStatus
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.uispecs.component.loading.ThingLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HistoryChatViewModelTest {

    @Test
    fun firstPageShowsPageLoadingThenTheEmptyPageWithoutChats() {
        CloudSession.forget()
        CloudSession.signIn()
        val viewModel = HistoryChatViewModel()
        val lists = mutableListOf<List<IItemData>>()
        viewModel.chatList.observeForever { lists += it }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = HistoryChatAdapter(null, null)
        val recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(recyclerView, FrameLayout.LayoutParams(1080, 2000))

        viewModel.loadChats(isFirstPage = true, showPageLoadingWhenFirstPage = true)
        assertEquals(listOf(HistoryChatPageLoadingItemData(true)), lists.last())
        adapter.submitList(lists.last())
        ShadowLooper.idleMainLooper()
        recyclerView.layout(0, 0, 1080, 2000)
        assertTrue(recyclerView.findViewById<ThingLoadingView>(R.id.loading_view).isLoading)

        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.isLoading && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(viewModel.pageLoadStatus.value is ResultStatus.Success)
        assertTrue(lists.last().isEmpty())

        var applied = false
        adapter.submitList(viewModel.emptyItems()) { applied = true }
        val diffDeadline = System.currentTimeMillis() + 5000
        while (!applied && System.currentTimeMillis() < diffDeadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        recyclerView.layout(0, 0, 1080, 2000)
        assertEquals(5, recyclerView.findViewHolderForAdapterPosition(0)!!.itemViewType)
    }
}
