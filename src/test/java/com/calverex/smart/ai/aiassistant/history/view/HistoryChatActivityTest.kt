package com.calverex.smart.ai.aiassistant.history.view

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.cloud.CloudSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HistoryChatActivityTest {

    @Test
    fun firstPageWithoutChatsShowsTheEmptyPage() {
        CloudSession.forget()
        CloudSession.signIn()
        val activity = Robolectric.buildActivity(HistoryChatActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val deadline = System.currentTimeMillis() + 5000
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
}
