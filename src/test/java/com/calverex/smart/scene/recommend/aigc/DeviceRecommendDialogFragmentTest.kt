/*
 * Drives the device recommendation dialog end to end in Robolectric. A home and one device are put
 * into the SDK's data store, the dialog is shown for that device on a host activity, and its
 * offers are read from the check boxes in its view. Ticking one offer and pressing add stores that
 * scene in the current home and removes it from the offer. The second test shows that the offer
 * stays reduced after the activity is recreated, and storedNames reads the stored scenes back
 * through the scene plugin.
 */
package com.calverex.smart.scene.recommend.aigc

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calverex.sample.R
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.sdk.bean.DeviceBean
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceRecommendDialogFragmentTest {

    /** A plain activity that takes its component from the app, as a Hilt activity does. */
    class Host : FragmentActivity(), GeneratedComponentManager<Any> {
        private val components = ActivityComponentManager(this)
        override fun generatedComponent(): Any = components.generatedComponent()
    }

    /**
     * Collects every CheckBox under view depth-first in child order, so the list follows the order
     * of the offers in the tree. A view that is neither a CheckBox nor a ViewGroup gives an empty
     * list.
     */
    private fun checks(view: View): List<CheckBox> =
        if (view is CheckBox) listOf(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { checks(g.getChildAt(it)) } }.orEmpty()

    /**
     * Reads names as soon as getSceneList returns, so the list holds the stored names only if the
     * callback ran before that. Otherwise, and on error, it stays empty.
     */
    private fun storedNames(): List<String> {
        var names = emptyList<String>()
        ThingNewScenePlugin().getSceneList(RelationUtil.getCurrentHomeId(), object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) { names = result.orEmpty().map { it.name } }
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        return names
    }

    @Test
    fun recommendsTheStoredDeviceSwitchAndAddsTheChosenScene() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = 7L })
        // The device has two data point entries and the name Desk lamp; the test expects exactly
        // two offers named after it, turn on and turn off.
        ThingHomeSdk.getDataInstance().putDevice(7L, 0L, DeviceBean().apply {
            devId = "lamp-1"; name = "Desk lamp"; dps = mutableMapOf<String, Any>("20" to 50, "1" to false)
        })
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        DeviceRecommendDialogFragment.show(host, "lamp-1")
        // Runs queued main-looper work so the dialog fragment is attached and has a view before it
        // is looked up by its class-name tag.
        shadowOf(host.mainLooper).idle()
        val fragment = host.supportFragmentManager.findFragmentByTag(DeviceRecommendDialogFragment::class.java.name)!!

        val offered = checks(fragment.requireView())
        assertEquals(listOf("Turn on Desk lamp", "Turn off Desk lamp"), offered.map { it.text.toString() })
        // Ticks only the first offer, "Turn on Desk lamp", before pressing add, so that is the one
        // scene expected in the store.
        offered[0].isChecked = true
        fragment.requireView().findViewById<View>(R.id.scene_recommend_add).performClick()
        // The scenes are added on the IO dispatcher; the page updates on the main looper after.
        repeat(5) {
            Thread.sleep(50)
            shadowOf(host.mainLooper).idle()
        }

        // Filters by the device name so that other scenes in the home's store don't affect the
        // check; exactly the ticked scene was stored.
        assertEquals(listOf("Turn on Desk lamp"), storedNames().filter { it.endsWith("Desk lamp") })
        // The view is searched again: the added scene is no longer offered, while the untouched
        // one still is.
        assertEquals(listOf("Turn off Desk lamp"), checks(fragment.requireView()).map { it.text.toString() })
    }

    @Test
    fun addedSceneIsNotOfferedAgainAfterTheScreenTurns() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = 8L })
        ThingHomeSdk.getDataInstance().putDevice(8L, 0L, DeviceBean().apply {
            devId = "lamp-2"; name = "Hall lamp"; dps = mutableMapOf<String, Any>("1" to false)
        })
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        DeviceRecommendDialogFragment.show(controller.get(), "lamp-2")
        shadowOf(controller.get().mainLooper).idle()
        val tag = DeviceRecommendDialogFragment::class.java.name
        val fragment = controller.get().supportFragmentManager.findFragmentByTag(tag)!!
        checks(fragment.requireView())[0].isChecked = true
        fragment.requireView().findViewById<View>(R.id.scene_recommend_add).performClick()
        repeat(5) {
            Thread.sleep(50)
            shadowOf(controller.get().mainLooper).idle()
        }

        // Recreates the activity, so the dialog comes back from saved state. After the looper
        // runs, it is found by the same tag and offers only the scene that was not added.
        controller.recreate()
        shadowOf(controller.get().mainLooper).idle()
        val shown = controller.get().supportFragmentManager.findFragmentByTag(tag)!!
        assertEquals(listOf("Turn off Hall lamp"), checks(shown.requireView()).map { it.text.toString() })
    }
}
