/*
 * Signs in, adds a home named Flat holding two devices, makes it current, and loads them through
 * AIBusiness.requestAiHomeDevices. It then adds DeviceListFragment straight into a
 * FragmentActivity with a one-pick listener. The test checks that both names appear as rows, and
 * that clicking the two rows in turn leaves only the second device picked. Fields keep the
 * previous home, so the @After hook can switch back and remove the added one.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceListFragmentTest {
    /**
     * The getter looks the service up on each use. The !! makes a missing service fail the test
     * right where it is used.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private var previousHome = 0L
    private var previousName: String? = null
    private var addedHome = 0L

    @After
    fun restore() {
        // addedHome stays 0 if the test fails before a home is added, and only then is the restore
        // skipped. The session is forgotten in either case.
        if (addedHome != 0L) {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
        CloudSession.forget()
    }

    /** A picker of one that replaces its pick (select mode 1). */
    private class PickOne : SelectedDeviceListener {
        val picked = mutableListOf<AiHomeDevice>()
        override fun isDeviceSelected(device: AiHomeDevice) = device in picked
        /**
         * This only appends; it does not clear an earlier pick.
         */
        override fun selectDevice(device: AiHomeDevice) { picked.add(device) }
        override fun unselectDevice(device: AiHomeDevice) { picked.remove(device) }
        /**
         * Once one device is picked, the limit counts as reached, so the next click meets it.
         */
        override fun isReachedLimit() = picked.size >= 1
        override fun getSelectMode() = 1
        override fun getSelectedDevices(): List<AiHomeDevice> = picked.toList()
    }

    @Test
    fun theHomesDevicesAreListedAndAPickAtTheLimitReplacesTheLast() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        family.switchCurrentFamily(addedHome, "Flat")
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply { devId = "lamp"; name = "Floor lamp" })
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply { devId = "plug"; name = "Desk plug" })
        var devices: List<AiHomeDevice>? = null
        // Failures are ignored, so devices stays null and the loop below gives up after 5 seconds.
        AIBusiness().requestAiHomeDevices(object : Business.ResultListener<ArrayList<AiHomeDevice>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) = Unit

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
                devices = bizResult
            }
        })
        val deadline = System.currentTimeMillis() + 5000
        // Each round sleeps 20 ms of real time, then runs due main-looper tasks until the callback
        // has set devices.
        while (devices == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picker = PickOne()
        val fragment = DeviceListFragment.newInstance(devices!!).apply { setSelectedDeviceListener(picker) }
        // commitNow adds the fragment synchronously, so its view exists at once. That root view is
        // the RecyclerView itself.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView() as RecyclerView
        // A measure spec of 0 means UNSPECIFIED with size 0. The fixed layout that follows makes
        // the list create its rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The names are compared as a set, so the order of the rows is not checked.
        assertEquals(setOf("Floor lamp", "Desk plug"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.device_name).text.toString() }.toSet())

        list.getChildAt(0).performClick()
        list.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        // selectDevice only appends, yet the result holds just the second device. The fragment
        // must therefore have unselected the first pick itself before adding the second.
        assertEquals(listOf(devices!![1]), picker.picked)
    }
}
