/*
 * Checks that device list items committed for a home keep their aiSchedule and flexEnable marks
 * through the energy disk cache. It also checks that the device data shown for the list turns
 * those marks into trailing icon URLs. setUp makes a fresh two-room family current, and tearDown
 * restores the previous family and removes the new home, so the test sees only its own two
 * devices. The test places the devices, commits matching list items under the home id, waits for
 * the cache, then refreshes and reads the device data.
 */
package com.calverex.smart.energy.card.repo

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.DeviceListInstanceCount
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener
import com.calverex.smart.device.list.api.ui.ListenersHolder
import com.calverex.smart.energy.card.R
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListDiskCache
import com.calverex.smart.energy.card.card.datasource.HomeProConowDataSource
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SolarEnergyDeviceNameTrailingIconTest {

    /**
     * Looked up on every access; the !! fails the test at once if no family service is registered.
     */
    private val family get() = serviceOf<AbsFamilyService>()!!
    private var homeId = 0L
    private var previousHome = 0L
    private var previousName: String? = null

    @Before
    fun setUp() {
        // The current home and its name are saved before the switch so tearDown can put them back
        // afterwards.
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        homeId = FamilyManagerCoreKit.addFamily("Solar flat", listOf("Balcony", "Garage")).homeId
        family.switchCurrentFamily(homeId, "Solar flat")
    }

    @After
    fun tearDown() {
        family.switchCurrentFamily(previousHome, previousName)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
    }

    @Test
    fun theDiskCacheKeepsTheMarksThatGiveEachDeviceItsTrailingIcon() {
        val data = ThingHomeSdk.getDataInstance()
        val rooms = data.getHomeRoomList(homeId)
        // rooms[0] and rooms[1] exist because setUp created the home with two room names; each
        // device goes into a different room.
        data.putDevice(homeId, rooms[0].roomId, DeviceBean().apply { devId = "sun-1"; name = "Balcony solar"; isOnline = true })
        data.putDevice(homeId, rooms[1].roomId, DeviceBean().apply { devId = "bat-1"; name = "Battery"; isOnline = true })
        val app = RuntimeEnvironment.getApplication()
        val group = homeId.toString()
        // The group key is the home id as text, so home 42 gives "42". sun-1 carries aiSchedule
        // and bat-1 carries flexEnable, the two marks the icon assertions depend on.
        HomeProConowDataSource.commitDeviceList(app, group, listOf(
            HomeDeviceListItem(devId = "sun-1", name = "Balcony solar", energyModelType = "balcony_solar", online = true, aiSchedule = true),
            HomeDeviceListItem(devId = "bat-1", name = "Battery", online = true, flexEnable = true)
        ), postHomeOnlyCardRefreshAfterDisk = false)
        // Polls up to 100 times at 20 ms, about 2 seconds, until the cache holds both items, in
        // case the write lands after the call returns. Once both are there, the remaining passes
        // skip the sleep.
        repeat(100) { if (EnergyDeviceListDiskCache.readDeviceList(app, group)?.size != 2) Thread.sleep(20) }

        val sun = EnergyDeviceListDiskCache.findDeviceItem(app, group, "sun-1")!!
        assertTrue(sun.online && sun.aiSchedule)
        // Runs work posted to the main looper before the device data is refreshed and read.
        shadowOf(Looper.getMainLooper()).idle()
        val items = serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().apply { refresh() }.getUIDataContainer().map
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val holder = object : ListenersHolder {
            override fun setDataApplyListener(listener: IDeviceDataApplyListener) {}
        }
        // The instance counter is raised for this init and lowered straight after, leaving it as
        // it was.
        serviceOf(AbsDeviceListService::class)!!.initDeviceList(activity, activity, holder, DeviceListInstanceCount.increment())
        DeviceListInstanceCount.decrement()

        assertEquals("android.resource://${app.packageName}/${R.drawable.ic_ai_schedule_trailing}", items.getValue("dev-sun-1").nameTrailingIconUrl)
        assertEquals("android.resource://${app.packageName}/${R.drawable.ic_flex_energy_trailing}", items.getValue("dev-bat-1").nameTrailingIconUrl)
    }
}
