/*
 * Exercises the call page for a screen camera in three ways: opening it through the
 * "screen_camera_panel" route, answering through a relaunch that carries the auto accept flag, and
 * hanging up while the first PTZ guide dialog is showing. setUp adds a home with an online device
 * named "Hall screen". It registers the camera with a default definition of 2 and with the
 * ptz_control and ptz_stop data points that the swipe check reads back. Each test builds its
 * intent from callBundle, which pairs the camera id with a ThingCall for one session. tearDown
 * removes the camera and the home and calls MediaUtils.stop.
 */
package com.calverex.smart.ipc.camera.panel.ui.screen

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.call.module.api.bean.ThingCall
import com.calverex.smart.camera.devicecontrol.mode.PTZDirection
import com.calverex.smart.camera.middleware.widget.ThingCameraView
import com.calverex.smart.camera.panelimpl.screen.bean.VideoPlayerStatus
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.stencil.component.media.MediaUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewScreenCameraPanelActivityTest {
    private var homeId = 0L

    @Before
    fun setUp() {
        homeId = FamilyManagerCoreKit.addFamily("Call flat", listOf("Hall")).homeId
        val data = ThingHomeSdk.getDataInstance()
        // The device name set here is the text the page's deviceName view is expected to show.
        data.putDevice(homeId, data.getHomeRoomList(homeId)[0].roomId,
            DeviceBean().apply { devId = DEV; name = "Hall screen"; isOnline = true })
        // Both PTZ data points are registered up front, so getDp can read back what the swipe
        // callbacks send.
        ThingIPCSdk.getCameraStore().registerCamera(DEV, "{\"defaultDefinition\":2}",
            mapOf<String, Any>("ptz_control" to "0", "ptz_stop" to false))
    }

    @After
    fun tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera(DEV)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
        MediaUtils.stop(null)
    }

    @Test
    fun theScreenCameraRouteOpensTheCallPageWhichPreviewsTheCameraAndTurnsIt() {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val bundle = callBundle("s-1")
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(host, "screen_camera_panel", bundle)))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(host).nextStartedActivity
        assertNotNull(started)
        assertEquals(NewScreenCameraPanelActivity::class.java.name, started.component!!.className)

        val page = Robolectric.buildActivity(NewScreenCameraPanelActivity::class.java, started).setup().get()
        // After the looper drains, the page is previewing and streaming, and the ringing layout
        // stays visible next to the video.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Hall screen", page.binding.deviceName.text.toString())
        assertEquals(VideoPlayerStatus.PREVIEW_START, page.viewModel.playerStatus.value)
        assertTrue(page.viewModel.isStreaming())
        assertEquals(View.VISIBLE, page.binding.videoContainer.visibility)
        assertEquals(View.VISIBLE, page.binding.ringingLayout.visibility)

        // A swipe on the video of a PTZ camera turns it: the direction reaches the camera's data point.
        val video = page.findViewById<ThingCameraView>(com.calverex.sample.R.id.camera_view)
        // onLeft leads to PTZDirection.LEFT's data point value in ptz_control, and onCancel leads
        // to true in ptz_stop, so a swipe and its release turn the camera and then stop it.
        video.renderDirectionCallback!!.onLeft()
        assertEquals(PTZDirection.LEFT.dpValue, ThingIPCSdk.getCameraStore().getDp(DEV, "ptz_control"))
        video.renderDirectionCallback!!.onCancel()
        assertEquals(true, ThingIPCSdk.getCameraStore().getDp(DEV, "ptz_stop"))
    }

    @Test
    fun aRelaunchOfTheOpenCallPageWithTheAutoAcceptFlagAnswersTheCall() {
        val bundle = callBundle("s-2")
        val launch = Intent(RuntimeEnvironment.getApplication(), NewScreenCameraPanelActivity::class.java).putExtras(bundle)
        val controller = Robolectric.buildActivity(NewScreenCameraPanelActivity::class.java, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Building the page alone leaves the call unaccepted.
        assertFalse(controller.get().viewModel.isCallAccepted())

        // newIntent delivers the relaunch to the page that is already open; the copied launch
        // intent differs only by the auto accept flag, and that flag is enough to accept the call.
        controller.newIntent(Intent(launch).putExtra("extra_screen_camera_auto_accept", true))
        assertTrue(controller.get().viewModel.isCallAccepted())
    }

    /** The first PTZ guide is shown and the call hung up at once: the closed page opens no PTZ control dialog. */
    @Test
    fun hangingUpWhileTheFirstPtzGuideShowsOpensNoControlDialogOnTheClosedPage() {
        val bundle = callBundle("s-3")
        val launch = Intent(RuntimeEnvironment.getApplication(), NewScreenCameraPanelActivity::class.java).putExtras(bundle)
        val controller = Robolectric.buildActivity(NewScreenCameraPanelActivity::class.java, launch).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val page = controller.get()
        // The audio answer comes first, and then the PTZ button shows the guide dialog captured
        // here.
        page.binding.answerAudioButton.performClick()
        page.binding.ptzButton.performClick()
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide.isShowing)

        page.binding.hangUpButton.performClick()
        // 1600 ms of clock after hanging up is enough for the page to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertTrue(page.isFinishing)
        controller.pause().stop().destroy()
        // Another 1500 ms pass after destroy; if a PTZ control dialog had opened, it would now be
        // the latest dialog, so matching the guide by identity shows that none appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(guide === ShadowDialog.getLatestDialog())
    }

    /** The route's bundle for an incoming call from the screen camera. */
    private fun callBundle(sessionId: String) = Bundle().apply {
        putString("extra_camera_uuid", DEV)
        putParcelable("thing_call", ThingCall(sessionId, DEV, false, 1))
    }

    private companion object {
        const val DEV = "screencam2"
    }
}
