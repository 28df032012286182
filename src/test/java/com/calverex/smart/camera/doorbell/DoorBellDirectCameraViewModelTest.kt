/*
 * Drives a direct-camera doorbell view model through a whole call: a ring is seeded in the
 * doorbell store, the model is built on a live activity, then the test answers, unlocks the bound
 * lock, sends a quick reply and toggles the speaker. Setup creates a family with one room holding
 * the doorbell and a lock, registers the camera with a default definition of 2 and a point naming
 * the lock, and grants audio recording. Teardown clears the camera, the calls and the home. After
 * each model call the main looper is drained because results arrive as posted live-data updates.
 */
package com.calverex.smart.camera.doorbell

import android.Manifest
import android.os.Looper
import androidx.activity.ComponentActivity
import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.camera.panelimpl.doorbell.video.DoorBellConnectStatus
import com.calverex.smart.camera.panelimpl.doorbell.video.DoorBellDirectCameraViewModel
import com.calverex.smart.camera.panelimpl.doorbell.video.UnlockEvent
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.ipc.panel.api.doorbell.bean.AudioBean
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DoorBellDirectCameraViewModelTest {
    /**
     * Set in setUp from the created family so tearDown removes that same home.
     */
    private var homeId = 0L

    @Before
    fun setUp() {
        homeId = FamilyManagerCoreKit.addFamily("Porch house", listOf("Entrance")).homeId
        val data = ThingHomeSdk.getDataInstance()
        // addFamily was given one room name, so index 0 is that room.
        val room = data.getHomeRoomList(homeId)[0].roomId
        data.putDevice(homeId, room, DeviceBean().apply { devId = DOORBELL; name = "Front door"; isOnline = true })
        data.putDevice(homeId, room, DeviceBean().apply { devId = LOCK; name = "Front lock"; isOnline = true })
        // defaultDefinition 2 is what the later clarity assertion expects, and ipc_db_bind_lock
        // names the lock device that hasBoundLock and openDoor work with.
        ThingIPCSdk.getCameraStore().registerCamera(DOORBELL, "{\"defaultDefinition\":2}",
            mapOf<String, Any>("ipc_db_bind_lock" to LOCK, "unlock_request" to false))
        // Granted before any model exists; the answer step expects talk to be enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera(DOORBELL)
        ThingIPCSdk.getDoorBellStore().removeCalls(DOORBELL)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
    }

    @Test
    fun aRingingDoorbellIsWatchedAnsweredUnlocksItsBoundLockAndPlaysAQuickReply() {
        // The ring and its message id exist before the model is built; setCallId later refers to
        // this same id.
        ThingIPCSdk.getDoorBellStore().ring(DOORBELL, "msg-1")
        ThingIPCSdk.getDoorBellStore().putQuickReplies(DOORBELL, listOf(AudioBean("reply-1")))
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val model = DoorBellDirectCameraViewModel(DOORBELL, page.get().lifecycle, page.get())
        shadowOf(Looper.getMainLooper()).idle()
        // Right after construction and a drained queue, the stream is already expected to be
        // playing.
        assertEquals(DoorBellConnectStatus.PLAYING, model.connectStatus.value)

        // setCallId precedes beginIncomingCall so the incoming call is tied to "msg-1".
        model.setCallId("msg-1")
        model.beginIncomingCall()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ThingCallUIState.RINGING, model.callUiState.value)
        assertEquals(2, model.clarity.value)
        assertTrue(model.hasBoundLock())

        model.answerCall()
        shadowOf(Looper.getMainLooper()).idle()
        // The store's call model for this message must record that this client answered it.
        assertTrue(ThingIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().getCallModelByMessageId("msg-1").isAnsweredBySelf)
        assertEquals(ThingCallUIState.CALLING, model.callUiState.value)
        assertEquals(true, model.talkEnabled.value)
        assertEquals(true, model.speakerOn.value)

        // prepareUnlock only asks the UI to show the slider; openDoor then writes unlock_request
        // true and the model asks for the slider to reset.
        model.prepareUnlock()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(UnlockEvent.SHOW_SLIDE_UNLOCK, model.unlockEvent.value)
        model.openDoor()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, ThingIPCSdk.getCameraStore().getDp(DOORBELL, "unlock_request"))
        assertEquals(UnlockEvent.RESET_SLIDE, model.unlockEvent.value)

        // Replying sends the audio item as JSON whose "id" field carries the bean's id, and the
        // model is expected to report a hang-up afterwards.
        model.reply(AudioBean("reply-1"))
        shadowOf(Looper.getMainLooper()).idle()
        val sent = ThingIPCSdk.getDoorBellStore().getSentReplies(DOORBELL)
        assertEquals(1, sent.size)
        assertEquals("reply-1", JSON.parseObject(sent[0]).getString("id"))
        assertEquals(true, model.hungUp.value)
        // Pause, stop and destroy run in that order so the model sees the activity's lifecycle end
        // before the next test.
        page.pause().stop().destroy()
    }

    /** Turning the speaker off during a call shows it off. */
    @Test
    fun togglingTheSpeakerShowsItsNewState() {
        ThingIPCSdk.getDoorBellStore().ring(DOORBELL, "msg-2")
        val page = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val model = DoorBellDirectCameraViewModel(DOORBELL, page.get().lifecycle, page.get())
        shadowOf(Looper.getMainLooper()).idle()
        model.setCallId("msg-2")
        model.beginIncomingCall()
        shadowOf(Looper.getMainLooper()).idle()
        model.answerCall()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, model.speakerOn.value)

        // After answering the speaker is on, so one toggle must show false.
        model.toggleSpeaker()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, model.speakerOn.value)
        page.pause().stop().destroy()
    }

    private companion object {
        const val DOORBELL = "doorbell-direct-1"
        const val LOCK = "doorlock-1"
    }
}
