package com.calverex.smart.rooms.devices

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.adv.R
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
class RoomEmptyRowTest {

    @After
    fun tearDown() {
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
    }

    @Test
    fun anEmptyRoomOffersItsAdminToAddADevice() {
        val button = addDeviceRow(homeMode = 2)
        assertEquals("Add a device to Store room", button.text.toString())
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun aPlainMemberSeesNoAddButton() {
        assertEquals(View.GONE, addDeviceRow(homeMode = 0).visibility)
    }

    private fun addDeviceRow(homeMode: Int): TextView {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            this.homeMode = homeMode
            rooms.add(RoomBean().apply { roomId = STORE; name = "Store room" })
        })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RoomDeviceListFragment().apply { arguments = Bundle().apply { putLong("roomId", STORE) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        repeat(20) {
            root.findViewById<TextView?>(R.id.tv_add_device)?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
        }
        throw AssertionError("no add device row")
    }

    private companion object {
        const val HOME = 7431L
        const val STORE = 7432L
    }
}
