/*
 * Exercises the scene home's navigation targets against one scene, "Evening". Each of its two
 * actions sets data point "1" to true on a device. "plug-1" is stored online with that point
 * false, while "gone-1" is never added to the home. setUp stores the home, device and scene before
 * each test and builds a FragmentActivity host. Each test opens a screen, drains the main looper,
 * and reads back either every TextView in the shown dialog fragment, in layout order, or the
 * device's data points.
 */
package com.calverex.smart.scene.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.execute.ExecuteResultFragment
import com.calverex.smart.scene.home.offline.SceneOfflineDeviceListDialogFragment
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SceneNavigationActionTest {

    private lateinit var host: FragmentActivity
    /**
     * Built once per test instance and saved in setUp; the tests pass its id to each screen.
     */
    private val scene = NormalScene().apply {
        name = "Evening"
        actions = listOf("plug-1" to "Hall plug", "gone-1" to "Old lamp").map { (id, label) ->
            SceneAction().apply { entityId = id; entityName = label; executorProperty = mapOf("1" to true) }
        }
    }

    @Before
    fun setUp() {
        // Home 9 is registered before putDevice places the plug under that home id.
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = 9L })
        ThingHomeSdk.getDataInstance().putDevice(9L, 0L, DeviceBean().apply {
            devId = "plug-1"; name = "Hall plug"; isOnline = true; dps = mutableMapOf<String, Any>("1" to false)
        })
        ThingNewScenePlugin().saveScene(RelationUtil.getCurrentHomeId(), scene, object : IResultCallback<NormalScene> {
            override fun onSuccess(result: NormalScene?) {}
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Walks the view tree depth first: a TextView contributes its text as a leaf, and any other
     * non-group view contributes nothing through orEmpty.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /**
     * Idling first lets pending fragment transactions and posted work finish before the view is
     * read; the cast fails if the tag names a fragment that is not a DialogFragment.
     */
    private fun shown(tag: String): List<String> {
        shadowOf(host.mainLooper).idle()
        return texts((host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView())
    }

    @Test
    fun resultRunsTheSceneAndTellsWhichDevicesItReached() {
        SceneNavigationAction.NavigationToResult(scene.id).navigation(host, host.supportFragmentManager)

        // Title and status come first, then one line per action in action order; "Old lamp" is
        // offline because "gone-1" was never stored as a device.
        assertEquals(listOf("Evening", "Done", "Hall plug: Sent", "Old lamp: Offline"), shown(ExecuteResultFragment::class.java.name))
        // Running the scene moved the plug's point "1" from false to true.
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("plug-1").dps["1"])
    }

    @Test
    fun offlineListNamesOnlyTheDevicesTheSceneCannotReach() {
        SceneOfflineDeviceListDialogFragment.newInstance(scene.id).show(host.supportFragmentManager, "offline")

        // Only "Old lamp" is listed because "plug-1" exists and is online.
        assertEquals(listOf("Offline devices", "Old lamp"), shown("offline"))
    }

    @Test
    fun delayedRunSendsTheScenesDataPointsOnlyWhenItsTimeComes() {
        // The delay dialog is an AlertDialog; its positive button is clicked with whatever delay
        // it offers by default.
        SceneNavigationAction.NavigateToSetDelayExecution(scene.id).navigation(host, host.supportFragmentManager)
        shadowOf(host.mainLooper).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The bean is fetched once and read again after each idle, so the check relies on updates
        // landing in this same object.
        val plug = ThingHomeSdk.getDataInstance().getDeviceBean("plug-1")

        // After four minutes the point is still false, and after five in total it is true. So the
        // default delay is more than four and at most five minutes.
        shadowOf(host.mainLooper).idleFor(Duration.ofMinutes(4))
        assertEquals(false, plug.dps["1"])
        shadowOf(host.mainLooper).idleFor(Duration.ofMinutes(1))
        assertEquals(true, plug.dps["1"])
    }
}
