/*
 * Runs the home page's create pipeline for a new home holding three devices and checks the device
 * list the energy card caches on disk. Before the run, the solar device gets work_mode "2" and the
 * battery gets a time1 slot for today. The cached list is expected in insertion order, with each
 * device's online, energy model type, aiSchedule and flexEnable values. restore switches back to
 * the previous home and removes the added one when the test added it.
 */
package com.calverex.smart.energy.card

import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.energy.card.api.EnergyEmsDevicePropertySetBusiness
import com.calverex.smart.energy.card.api.bean.PropertySetSettingItem
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListDiskCache
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListRequestCoordinator
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.hometab.activity.FamilyHomeActivity
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EnergyCardPipelineTest {
    /**
     * A getter, so the service is looked up again on each use.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private var previousHome = 0L
    private var previousName: String? = null
    private var addedHome = 0L

    @After
    fun restore() {
        if (addedHome != 0L) {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
        CloudSession.forget()
    }

    @Test
    fun theHomePagesStartStepCachesTheCurrentHomesDeviceList() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        family.switchCurrentFamily(addedHome, "Flat")
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply { devId = "meter"; name = "Meter" })
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply {
            devId = "sun"; name = "Balcony solar"; category = "balcony_solar"; isOnline = true
        })
        // the card's run mode picker puts the solar device in the AI mode; the battery gets a slot today
        EnergyEmsDevicePropertySetBusiness().setSingleProperty("sun", "sun", "work_mode", "2") {}
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. On a Monday it gives "mon", so the
        // keys are "user_mon_day_time1_start" and "user_mon_day_time1_end".
        val today = arrayOf("sun", "mon", "tue", "wed", "thu", "fri", "sat")[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply { devId = "battery"; name = "Battery" })
        EnergyEmsDevicePropertySetBusiness().setProperty("battery", "battery", listOf(
            PropertySetSettingItem("user_${today}_day_time1_start", "0800"),
            PropertySetSettingItem("user_${today}_day_time1_end", "1000"))) {}
        // Lets the property writes posted to the main looper finish before the pipeline reads the
        // devices.
        ShadowLooper.idleMainLooper()
        // An earlier home page of this process may have left its request unanswered.
        EnergyDeviceListRequestCoordinator.finishRequest()

        FamilyHomeActivity.runHomeCreatePipeline()
        val context = RuntimeEnvironment.getApplication()
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms, idling the main looper, for up to 5 seconds until the cached list for
        // the home is non-empty.
        while (EnergyDeviceListDiskCache.readDeviceList(context, addedHome.toString()).isNullOrEmpty() &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        // Each entry reads "devId online energyModelType aiSchedule flexEnable". Only "sun" is
        // online, with the "balcony_solar" type and an AI schedule, and only "battery", which has
        // today's slot, is flex-enabled.
        assertEquals(
            listOf("meter false null false false", "sun true balcony_solar true false", "battery false null false true"),
            EnergyDeviceListDiskCache.readDeviceList(context, addedHome.toString())
                ?.map { "${it.devId} ${it.online} ${it.energyModelType} ${it.aiSchedule} ${it.flexEnable}" })
    }
}
