/*
 * Checks that DeviceSupportActivity lists the devices of the current home. The test signs in,
 * remembers the current family, adds a home named Flat and switches to it. It then puts one device
 * into that home through ThingHomeDataManager and opens the page. The device list must be visible
 * with one row and the empty layout hidden. restore switches back and removes the added home, and
 * it skips both steps when addedHome is still 0.
 */
package com.calverex.smart.ai.aiassistant.setting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceSupportActivityTest {
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private var previousHome = 0L
    private var previousName: String? = null
    private var addedHome = 0L

    @After
    fun restore() {
        if (addedHome != 0L) {
            // The switch back comes before the removal, so the deleted home is never current.
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
    }

    @Test
    fun theCurrentHomesDevicesAreListed() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        family.switchCurrentFamily(addedHome, "Flat")
        // The device is stored only in the added home, so a list built from any other home would
        // not hold it.
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply { devId = "flat-lamp"; name = "Floor lamp" })

        val activity = Robolectric.buildActivity(DeviceSupportActivity::class.java).setup().get()
        // Drains posted work so that the list is filled before it is inspected.
        ShadowLooper.idleMainLooper()

        val list = activity.findViewById<RecyclerView>(R.id.rcv_dev)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_empty).visibility)
        // One device, one row.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
