/*
 * Drives the screen camera view model through an incoming video call: it rings with a tone, is
 * accepted, previews, turns the camera and ends when the caller hangs up; a second case covers an
 * offline camera and a lost network. Setup creates a family with one room holding the online
 * device and registers the camera with definition 2 and PTZ points; teardown removes both and
 * stops any media still playing. Each test sets currentCall before initData, because the starting
 * UI state follows the call's flags.
 */
package com.calverex.smart.camera.screen

import android.os.Looper
import androidx.activity.ComponentActivity
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.base.event.NetWorkStatusEventModel
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.call.module.api.ThingCallSDK
import com.calverex.smart.call.module.api.bean.ThingCall
import com.calverex.smart.call.module.api.bean.ThingTargetState
import com.calverex.smart.camera.devicecontrol.mode.PTZDirection
import com.calverex.smart.camera.panelimpl.screen.NewScreenCameraViewModel
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState
import com.calverex.smart.camera.panelimpl.screen.bean.VideoPlayerStatus
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.stencil.component.media.MediaUtils
import com.calverex.stencil.component.media.PlayMediaEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenCameraViewModelTest {
    private var homeId = 0L

    @Before
    fun setUp() {
        homeId = FamilyManagerCoreKit.addFamily("Call flat", listOf("Hall")).homeId
        val data = ThingHomeSdk.getDataInstance()
        data.putDevice(homeId, data.getHomeRoomList(homeId)[0].roomId,
            DeviceBean().apply { devId = DEV; name = "Hall screen"; isOnline = true })
        ThingIPCSdk.getCameraStore().registerCamera(DEV, "{\"defaultDefinition\":2}",
            mapOf<String, Any>("ptz_control" to "0", "ptz_stop" to false))
    }

    @After
    fun tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera(DEV)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
        // Stopping media here keeps a ringtone left by one test from being seen by the next.
        MediaUtils.stop(null)
    }

    @Test
    fun anIncomingCallRingsIsAnsweredPreviewsTurnsTheCameraAndEndsWhenTheCallerHangsUp() {
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val call = ThingCall("s-1", DEV, false, 1)
        val model = NewScreenCameraViewModel(DEV, page.get().lifecycle)
        // With false as the call's third argument the model starts at RINGING; the second test
        // passes true and starts at INITIATING_VIDEO.
        model.currentCall = call
        model.initData()
        assertEquals(ThingCallUIState.RINGING, model.callUiState.value)
        // While ringing the doorbell tone plays; accepting is expected to stop it.
        assertEquals(PlayMediaEnum.DOORBELL, MediaUtils.getPlaying())
        assertEquals("Hall screen", model.deviceName)
        assertTrue(model.ptzSupported.value!!)

        // Acceptance is applied through posted work, hence the drain before checking CALLING.
        model.accept(page.get(), true, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ThingCallUIState.CALLING, model.callUiState.value)
        assertNull(MediaUtils.getPlaying())

        // Connecting comes after acceptance; the preview starts at the registered default
        // definition of 2.
        model.connectIfNeeded()
        assertEquals(VideoPlayerStatus.PREVIEW_START, model.playerStatus.value)
        assertEquals(2, model.clarityState.value)
        assertTrue(model.isStreaming())

        // LEFT is expected to be written to ptz_control as the string "6".
        model.publishPtzDirection(PTZDirection.LEFT)
        assertEquals("6", ThingIPCSdk.getCameraStore().getDp(DEV, "ptz_control"))

        // The hang-up comes from the call service, not the model, so the model has to follow call
        // state updates to reach STOP.
        ThingCallSDK.getCallModelService()!!.updateCallState(call, ThingTargetState.HANG_UP)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ThingCallUIState.STOP, model.callUiState.value)

        page.pause().stop().destroy()
        // Once the activity's lifecycle is destroyed, the peer connection is expected to be
        // closed.
        assertFalse(model.isP2pConnected())
    }

    @Test
    fun anOfflineCameraFailsToConnectAndALostNetworkEndsTheCall() {
        // Marking the device offline before the model exists makes the connection attempt end in
        // CONNECT_ERROR.
        ThingHomeSdk.getDataInstance().getDeviceBean(DEV)!!.isOnline = false
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val model = NewScreenCameraViewModel(DEV, page.get().lifecycle)
        model.currentCall = ThingCall("s-2", DEV, true, 1)
        model.initData()
        assertEquals(ThingCallUIState.INITIATING_VIDEO, model.callUiState.value)
        model.connectIfNeeded()
        assertEquals(VideoPlayerStatus.CONNECT_ERROR, model.playerStatus.value)

        // A network-off event on the SDK event bus is expected to set networkUnavailable and move
        // the call to NETWORK_ERROR once the queue drains.
        ThingSmartSdk.getEventBus().post(NetWorkStatusEventModel(false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, model.networkUnavailable.value)
        assertEquals(ThingCallUIState.NETWORK_ERROR, model.callUiState.value)
        page.pause().stop().destroy()
    }

    private companion object {
        const val DEV = "screencam1"
    }
}
