package com.calverex.smart.add

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddEntryActivityTest {

    @After
    fun tearDown() {
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun listsTheHomesRoomsAndHandsBackTheChosenOne() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = 7512L; name = "Living room" })
            rooms.add(RoomBean().apply { roomId = 7513L; name = "Kitchen" })
        })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        val intent = Intent().putExtra("data", ArrayList<AddEntryBean>())
        val activity = Robolectric.buildActivity(AddEntryActivity::class.java, intent).setup().get()

        val root = activity.binding.root
        assertEquals(listOf("Living room", "Kitchen"), names(root, 2))
        rows(root).first { it.findViewById<TextView>(R.id.name).text == "Kitchen" }.performClick()
        idle(root)
        assertEquals(true, rows(root).first { it.findViewById<TextView>(R.id.name).text == "Kitchen" }
            .findViewById<View>(R.id.status).isSelected)

        activity.binding.complete.performClick()
        idle(root)
        val result = shadowOf(activity).resultIntent.getSerializableExtra("data") as ArrayList<*>
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("6_7513"), result.map { (it as AddEntryBean).key })
    }

    private fun names(root: View, count: Int): List<String> {
        repeat(20) {
            if (rows(root).size >= count) return@repeat
            idle(root)
        }
        return rows(root).map { it.findViewById<TextView>(R.id.name).text.toString() }
    }

    private fun idle(root: View) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    private fun rows(view: View): List<View> = when {
        view is ViewGroup && view.findViewById<View>(R.id.status) != null && view.id != R.id.status &&
            view.findViewById<View>(R.id.name)?.parent == view -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val HOME = 7511L
    }
}
