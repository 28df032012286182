/*
 * Checks the device list controller taken from AbsDeviceListService. Adding a device stays
 * unsupported while the current relation names a home the SDK data does not yet hold, and becomes
 * supported once that home is added. The useful tools toggle flips an item's show-all flag on each
 * call. tearDown clears the current relation and removes the test home so later tests start
 * without it.
 */
package com.calverex.smart.device.list

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.multimedia.qrcode.scan.CaptureActivity
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeviceListControllerTest {

    @After
    fun tearDown() {
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun homeListControllerTogglesShortcutsAndAddsDevicesOnlyInAHome() {
        val controller = serviceOf(AbsDeviceListService::class)!!.getDeviceListConfig().deviceListController
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Registered first because the started screen is later read from this activity's shadow,
        // and getActivity must return this same instance.
        controller.addActivity(activity)

        // The relation points at HOME before the SDK holds that home, so adding is not supported
        // and the click shows no toast at all.
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        assertFalse(controller.isSupportAddDevice())
        controller.onAddDeviceClick(3L)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())

        val data = ThingHomeSdk.getDataInstance()
        data.putHome(HomeBean().apply { homeId = HOME })
        data.putDevice(HOME, 0L, DeviceBean().apply { devId = "lamp-1"; name = "Desk lamp"; isOnline = true })
        // refresh() must run before reading the container so the new lamp is in it; each device
        // item is keyed as dev- plus its devId.
        val item = serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().apply { refresh() }
            .getUIDataContainer().map.getValue("dev-lamp-1")
        // Each call flips isShowAllSubItems, so the second call brings it back to false.
        controller.onShowUsefulTools(item)
        assertTrue(item.isShowAllSubItems)
        controller.onShowUsefulTools(item)
        assertFalse(item.isShowAllSubItems)

        // With HOME now in the SDK data, adding is supported and the click starts the scan screen
        // from the registered activity.
        assertTrue(controller.isSupportAddDevice())
        controller.onAddDeviceClick(3L)
        shadowOf(Looper.getMainLooper()).idle()
        // the scan entry started and opened the scan screen
        assertEquals(CaptureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(activity, controller.getActivity())
    }

    private companion object {
        const val HOME = 7302L
    }
}
