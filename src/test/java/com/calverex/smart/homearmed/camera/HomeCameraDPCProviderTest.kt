/*
 * Robolectric test that hosts a ThingDPCFragment, configured with a single home_camera provider,
 * in a plain AppCompatActivity and checks the provider adapter's item count against a home opened
 * through SecurityHomeFixture. The home holds an owned sp device, a shared sp device and a cz
 * device, and two items are expected. An sp device put after the page is built is expected to
 * raise the count to three once the main looper idles. tearDown destroys the activity, clears the
 * cached camera managers and restores the fixture.
 */
package com.calverex.smart.homearmed.camera

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.calverex.security.SecurityHomeFixture
import com.calverex.smart.dpcore.ThingDPCFragment
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.homearmed.camera.spacesmart.SpaceCameraListViewManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ProductBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HomeCameraDPCProviderTest {

    private val fixture = SecurityHomeFixture()
    private var controller: ActivityController<AppCompatActivity>? = null

    @After
    fun tearDown() {
        // The page's observers of the home page's process-wide events end with the activity.
        controller?.pause()?.stop()?.destroy()
        // The manager is a process-wide singleton, so its cached camera managers would otherwise
        // carry over into the next test.
        SpaceCameraListViewManager.sInstance.cameraManagers.clear()
        fixture.restore()
    }

    /**
     * Puts a device named after its id, with the given category, into room 0 of the given home;
     * shared defaults to false.
     */
    private fun putDevice(homeId: Long, devId: String, category: String, shared: Boolean = false) {
        val device = DeviceBean()
        device.setDevId(devId)
        device.setName("Name $devId")
        device.setProductBean(ProductBean().apply { setCategory(category) })
        device.setIsShare(shared)
        ThingHomeDataManager.getInstance().putDevice(homeId, 0L, device)
    }

    @Test
    fun theHomeCameraBlockShowsTheHomesCamerasAndOneAddedLater() {
        val homeId = fixture.open("Cameras")
        putDevice(homeId, "cam_own", "sp")
        putDevice(homeId, "cam_shared", "sp", shared = true)
        putDevice(homeId, "plug", "cz")

        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller!!.get()
        // The configuration names one provider, so exactly one adapter is expected below.
        val fragment = ThingDPCFragment.newInstance(
            "home_camera",
            """{"providers":[{"name":"home_camera","type":"com.calverex.smart.homearmed.camera.dpc.HomeCameraDPCProvider"}]}"""
        )
        // commitNow attaches the fragment synchronously; the idle after it runs the work the page
        // posted while loading.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless the page built exactly one provider adapter.
        val adapter = fragment.pageContainer()!!.providerAdapters().values.single()
        assertEquals(2, adapter.itemCount)

        // Added while the page is live; the idle lets the page pick up the new device.
        putDevice(homeId, "cam_new", "sp")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, adapter.itemCount)
    }
}
