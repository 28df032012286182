package com.calverex.smart.device.management

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceListActivityTest {

    @After
    fun tearDown() {
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun listShowsTheCurrentHomesDevicesAndRemovesTheSelectedOne() {
        val data = ThingHomeSdk.getDataInstance()
        data.putHome(HomeBean().apply { homeId = HOME })
        data.putDevice(HOME, 0L, DeviceBean().apply { devId = "list-lamp"; name = "Desk lamp"; isOnline = true })
        data.putDevice(HOME, 0L, DeviceBean().apply { devId = "list-plug"; name = "Plug"; isOnline = false })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().refresh()

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.execute(UrlRouter.makeBuilder(home, "wholehouse_devicelist"))
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(DeviceListActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.devlistRecycler)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        val offline = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.deviceName).text == "Plug" }
        assertEquals(activity.getString(R.string.devicelist_offline_remind), offline.findViewById<TextView>(R.id.statusView).text)

        offline.performClick()
        activity.findViewById<android.view.View>(R.id.devlistRemove).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("list-lamp"), data.getHomeDeviceList(HOME).map { it.devId })
        assertEquals(1, list.adapter!!.itemCount)
    }

    private companion object {
        const val HOME = 7301L
    }
}
