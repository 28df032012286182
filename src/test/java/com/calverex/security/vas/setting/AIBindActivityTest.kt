/*
 * Tests the AI camera binding page with three devices put into the shared data instance: two with
 * category "sp" and one with "cz". The open helper adds them, builds the page and selects the
 * pager page of the face recognition plan, looking up its index by the plan's key in the adapter's
 * max-device-count map. A click in a list row binds a camera: with the plan's package assigned,
 * the first camera becomes opened under that plan; without it, a toast refuses. The controller is
 * kept in a field so that the teardown can run the page down, remove the three devices and reset
 * the fixture and ThingCloud.
 */
package com.calverex.security.vas.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.vas.setting.ipc.AIBindActivity
import com.calverex.security.vas.setting.ipc.AIDetailPageAdapter
import com.calverex.security.vas.setting.ipc.BindAICameraAdapter
import com.calverex.security.vas.setting.ipc.widget.CustomViewpager
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ProductBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AIBindActivityTest {
    private val fixture = SecurityHomeFixture()
    /**
     * Null until a test builds the page, so restore skips the lifecycle calls when nothing was
     * launched.
     */
    private var page: ActivityController<AIBindActivity>? = null

    @After
    fun restore() {
        page?.pause()?.stop()?.destroy()
        // These ids are the ones open and the third test put into the data instance, which
        // outlives a single test.
        listOf("cam-1", "cam-2", "plug-1").forEach { ThingHomeSdk.getDataInstance().removeDevice(it) }
        fixture.restore()
        ThingCloud.clear()
    }

    private fun device(homeId: Long, devId: String, category: String) {
        ThingHomeSdk.getDataInstance().putDevice(homeId, 0L, DeviceBean().apply {
            this.devId = devId
            uuid = "uuid-$devId"
            name = "Camera $devId"
            // Only the category differs between the devices; the first test expects the two "sp"
            // devices listed and the "cz" one left out.
            productBean = ProductBean().apply { this.category = category }
        })
    }

    /** Opens the page on the home's cameras, with the face recognition plan's page selected. */
    private fun open(homeId: Long): AIBindActivity {
        device(homeId, "cam-1", "sp")
        device(homeId, "cam-2", "sp")
        device(homeId, "plug-1", "cz")
        val intent = Intent(RuntimeEnvironment.getApplication(), AIBindActivity::class.java)
        page = Robolectric.buildActivity(AIBindActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = page!!.get()
        val pager = activity.findViewById<CustomViewpager>(R.id.C3)
        // A plan's pager index is the position of its type in the map's key order; passing false
        // switches pages without smooth scrolling, so the page is selected before the idle.
        pager.setCurrentItem((pager.adapter as AIDetailPageAdapter).getMaxDeviceCountMap()!!.keys.indexOf(FACE), false)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun list(activity: AIBindActivity) = activity.findViewById<RecyclerView>(R.id.f)

    private fun clickOpen(activity: AIBindActivity, position: Int) {
        // Adapter positions run one ahead of adapter.data indexes here: clicking position 1
        // changes data[0].
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.R1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A home with the face recognition plan binds its camera to it; the plan page counts it. */
    @Test
    fun cameraIsBoundToThePaidPlan() {
        val homeId = fixture.open("Lake House")
        ThingCloud.assignServicePackage(homeId, FACE)
        val activity = open(homeId)
        val adapter = list(activity).adapter as BindAICameraAdapter
        assertEquals(listOf("cam-1", "cam-2"), adapter.data.map { it.devId })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.m2).visibility)

        clickOpen(activity, 1)

        // After the bind, the first camera is opened under the face plan as the owner's binding,
        // and the second stays unbound.
        assertTrue(adapter.data[0].isOpened)
        assertEquals(FACE, adapter.data[0].type)
        assertTrue(adapter.data[0].isOwnerBind)
        assertFalse(adapter.data[1].isOpened)
        val pager = activity.findViewById<CustomViewpager>(R.id.C3)
        // Name and count pairs are read from every attached pager child, not only the current one;
        // the list of pairs is passed as the assertion message, so a failure prints what each page
        // showed.
        val shown = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.vas_ai_plan_name).text.toString() to
            pager.getChildAt(it).findViewById<TextView>(R.id.vas_ai_plan_count).text.toString() }
        assertTrue(shown.toString(), ("Face recognition" to "1 of 2 cameras") in shown)
    }

    /** An unpaid home is refused the binding, and its camera stays without the service. */
    @Test
    fun unpaidHomeIsRefused() {
        val homeId = fixture.open("Lake House")
        // No package is assigned, so the same click as in the first test must be refused.
        val activity = open(homeId)

        clickOpen(activity, 1)

        assertEquals("This home has no such AI service.", ShadowToast.getTextOfLatestToast())
        assertFalse((list(activity).adapter as BindAICameraAdapter).data[0].isOpened)
    }

    /** Opened for a plan type, the page shows that plan's page. */
    @Test
    fun openedForAPlanTypeShowsThatPlan() {
        val homeId = fixture.open("Lake House")
        device(homeId, "cam-1", "sp")
        // The "type" extra names the plan whose page should be current when the page opens.
        val intent = Intent(RuntimeEnvironment.getApplication(), AIBindActivity::class.java).putExtra("type", DETECTION)
        page = Robolectric.buildActivity(AIBindActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val pager = page!!.get().findViewById<CustomViewpager>(R.id.C3)
        assertEquals((pager.adapter as AIDetailPageAdapter).getMaxDeviceCountMap()!!.keys.indexOf(DETECTION), pager.currentItem)
    }

    private companion object {
        /**
         * These strings serve both as the package assigned to the home and as keys of the
         * max-device-count map.
         */
        const val FACE = "thing_camera_ai_face_recognition"
        const val DETECTION = "thing_camera_ai_smart_detection"
    }
}
