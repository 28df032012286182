/*
 * Robolectric tests of SceneRecommendationHandler, registered as a block on the common logic
 * service and hosted in a test activity with an empty fragment as its page. Each test runs the
 * DevControlPanelEventModel block with plug-9 as the gateway id, then calls showRecommendation
 * with a listener that shows at once. The dialog is expected when nothing intervenes, and it is
 * expected to be absent when a home_device_click event is sent in between. Before each test the
 * current home's scenes are cleared and home 9703 gets plug-9 with dp 1 set to true; afterwards
 * the handler is unregistered and the home removed.
 */
package com.calverex.smart.homepage.common.block.inner

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.scene.business.interfaces.ILoadDataListener
import com.calverex.smart.scene.business.interfaces.IShowDialog
import com.calverex.smart.scene.clearCurrentHomeScenes
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragmentTest
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SceneRecommendationHandlerTest {

    private val logic get() = serviceOf<AbsHomeCommonLogicService>()!!
    private val host = Robolectric.buildActivity(DeviceRecommendDialogFragmentTest.Host::class.java).setup().get()
    private lateinit var handler: SceneRecommendationHandler

    /**
     * Shows the dialog as soon as data is loaded, so no later trigger is needed.
     */
    private val showAtOnce = object : ILoadDataListener {
        override fun onDataLoaded(operation: IShowDialog) = operation.show()
    }

    @Before
    fun home() {
        clearCurrentHomeScenes()
        ThingHomeDataManager.getInstance().putHome(HomeBean().apply { homeId = HOME })
        ThingHomeDataManager.getInstance().putDevice(HOME, 0L, DeviceBean().apply {
            devId = "plug-9"; name = "Fan plug"; dps = mutableMapOf<String, Any>("1" to true)
        })
        val page = Fragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        handler = SceneRecommendationHandler(host, page, null)
        logic.registerBlock(handler)
    }

    @After
    fun restore() {
        // The service is process-wide, so the handler is removed under its own blockName before
        // the next test registers a new one.
        logic.unregisterBlock(handler.blockName, handler)
        ThingHomeDataManager.getInstance().removeHome(HOME)
    }

    /**
     * Looks up the dialog by its class name tag in the host's fragment manager; null means it was
     * never shown.
     */
    private fun dialog() = host.supportFragmentManager.findFragmentByTag(DeviceRecommendDialogFragment::class.java.name)

    @Test
    fun anAddedDeviceGetsItsRecommendationDialog() {
        logic.executeBlock("DevControlPanelEventModel", Bundle().apply { putString("_gwId_", "plug-9") })
        handler.showRecommendation(showAtOnce)
        shadowOf(host.mainLooper).idle()
        assertNotNull(dialog())
    }

    @Test
    fun aManualDeviceClickCancelsTheRecommendation() {
        logic.executeBlock("DevControlPanelEventModel", Bundle().apply { putString("_gwId_", "plug-9") })
        // A manual device click after the activator event is expected to cancel the pending
        // recommendation.
        logic.sendEvent("home_device_click", null)
        shadowOf(host.mainLooper).idle()
        // Called only after the idle has let the click be handled, so the cancellation is already
        // in place.
        handler.showRecommendation(showAtOnce)
        shadowOf(host.mainLooper).idle()
        assertNull(dialog())
    }

    private companion object {
        /**
         * Home id for these tests only; restore removes it.
         */
        const val HOME = 9703L
    }
}
