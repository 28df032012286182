/*
 * Checks what starting the device list does right after a sign-out: a light scene refresh event is
 * posted and the list item's nameTrailingIconUrl is cleared. The test first puts one online lamp
 * into HOME, makes HOME current and refreshes the device data. It then marks the item with a stale
 * icon url and registers SceneRefreshes on the SDK event bus to count the events. A second
 * sign-out followed by a start must post the event again. tearDown unregisters the counter, clears
 * the relation and removes HOME.
 */
package com.calverex.smart.device.list

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.DeviceListInstanceCount
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.ListenersHolder
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.light.scene.core.event.LightSceneRefreshEventModel
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceListStartTest {

    /**
     * Registered with the SDK event bus; onEvent counts each LightSceneRefreshEventModel delivered
     * to it.
     */
    class SceneRefreshes {
        var count = 0

        fun onEvent(event: LightSceneRefreshEventModel) {
            count++
        }
    }

    /**
     * One instance per test; tearDown unregisters it so it stops counting after the test.
     */
    private val refreshes = SceneRefreshes()

    @After
    fun tearDown() {
        ThingSdk.getEventBus().unregister(refreshes)
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun startingTheListJoinsTheLightSceneAndEnergyHandlersAgainAfterEachSignIn() {
        val data = ThingHomeSdk.getDataInstance()
        data.putHome(HomeBean().apply { homeId = HOME })
        data.putDevice(HOME, 0L, DeviceBean().apply { devId = "lamp-2"; name = "Lamp"; isOnline = true })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        val item = serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().apply { refresh() }
            .getUIDataContainer().map.getValue("dev-lamp-2")
        // A non-null marker, so the assertion after the first start shows the list cleared it.
        item.nameTrailingIconUrl = "stale"
        ThingSdk.getEventBus().register(refreshes)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A stub holder that ignores the data apply listener; the test only looks at the side
        // effects of starting the list.
        val holder = object : ListenersHolder {
            override fun setDataApplyListener(listener: com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener) {}
        }
        val signOut = { serviceOf(AbsLoginEventService::class)!!.reLogin(activity, null) }
        // Each start takes a fresh value from increment and then calls decrement, so the counter
        // is back where it began before the next start.
        val startList = {
            serviceOf(AbsDeviceListService::class)!!.initDeviceList(activity, activity, holder, DeviceListInstanceCount.increment())
            DeviceListInstanceCount.decrement()
        }
        signOut()
        startList()

        // the light scene logics ran on device_list_service_created, the energy handler on provider_created
        assertEquals(1, refreshes.count)
        assertNull(item.nameTrailingIconUrl)

        // a sign-out drops the light scene handler; the first list of the next session adds it again
        signOut()
        startList()
        // The count goes from 1 to 2, one event for each sign-out and start.
        assertEquals(2, refreshes.count)
    }

    private companion object {
        const val HOME = 7311L
    }
}
