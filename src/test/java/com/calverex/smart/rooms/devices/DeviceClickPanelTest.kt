package com.calverex.smart.rooms.devices

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.panelcaller.PanelActivity
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.uibizcomponents.home.devicecard.HomeDeviceCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceClickPanelTest {

    @After
    fun tearDown() {
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
    }

    @Test
    fun aDeviceRowClickOpensItsPanelAndAnUnknownDeviceIsToldOf() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = ROOM; name = "Hall" })
        })
        ThingHomeSdk.getDataInstance().putDevice(HOME, ROOM, DeviceBean().apply {
            devId = "hall-fan"; name = "Fan"; setIsOnline(true); dps = mutableMapOf<String, Any>("1" to true)
        })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RoomDeviceListFragment().apply { arguments = Bundle().apply { putLong("roomId", ROOM) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        var card: View? = null
        repeat(20) {
            if (card != null) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            fragment.requireView().apply { measure(1080 or View.MeasureSpec.EXACTLY, 1920 or View.MeasureSpec.EXACTLY); layout(0, 0, 1080, 1920) }
            card = findCard(fragment.requireView())
        }
        var row = card!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PanelActivity::class.java.name, intent.component!!.className)
        val panel = Robolectric.buildActivity(PanelActivity::class.java, intent).setup().get()
        assertEquals(listOf("Fan", "online", "1: true"), panel.lines)

        serviceOf(AbsHomeCommonLogicService::class)!!.sendEvent("home_device_click", Bundle().apply { putString("id", "dev-gone") })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Device removed", ShadowToast.getTextOfLatestToast())
    }

    private fun findCard(view: View): View? = when (view) {
        is HomeDeviceCardView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findCard(view.getChildAt(it)) }
        else -> null
    }

    private companion object {
        const val HOME = 7521L
        const val ROOM = 7522L
    }
}
