package com.calverex.smart.rooms.devices

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource
import com.calverex.smart.ui.ReadableText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SceneManagementActivityTest {

    private fun scene(id: String) = RoomInfoBean.SceneInRoom().apply { ruleId = id; ruleName = "Scene $id" }

    @Test
    fun removingASelectedSceneIsSavedToTheRoomOnDone() {
        val intent = Intent().putExtra("roomId", ROOM).putExtra("roomName", "Living room")
            .putExtra("data", arrayListOf(scene("a"), scene("b"), scene("c")))
        val activity = Robolectric.buildActivity(SceneManagementActivity::class.java, intent).setup().get()
        ReadableText.assertReadable(activity.window.decorView)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Three scenes and the add tile; nothing selected, so remove is off.
        assertEquals(4, list.adapter!!.itemCount)
        assertTrue(!activity.findViewById<android.view.ViewGroup>(R.id.remove).getChildAt(0).isEnabled)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<android.view.ViewGroup>(R.id.remove).getChildAt(0).isEnabled)
        activity.findViewById<android.view.View>(R.id.remove).performClick()
        activity.findViewById<android.view.View>(R.id.complete).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("b", "c"), LightRoomDataSource.getRoomScenes(ROOM)!!.map { it.ruleId })
        assertTrue(activity.isFinishing)
    }

    private companion object {
        const val ROOM = 9301L
    }
}
