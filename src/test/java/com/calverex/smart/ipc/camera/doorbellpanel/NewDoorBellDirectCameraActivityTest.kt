/*
 * Tests the direct doorbell call page. While it rings, the page shows the doorbell's name and a
 * playing preview and enables answer. Answering marks the call as answered by this user, turns
 * talk on and shows the timer and the lock action. Holding the lock sheet's button for three
 * seconds sets the unlock_request dp, and hanging up shows the end text before the page finishes.
 * Without the microphone, the page's dialog asks for the permission instead. Setup adds a home
 * holding a doorbell and a lock, registers the doorbell with dps that bind it to the lock, and
 * grants the microphone. Time moves forward through the main looper's idleFor.
 */
package com.calverex.smart.ipc.camera.doorbellpanel

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.app.AlertDialog
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.api.MicroContext
import com.calverex.smart.camera.panelimpl.doorbell.video.DoorBellConnectStatus
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.ipc.camera.doorbellpanel.activity.NewDoorBellDirectCameraActivity
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.panel.api.AbsCameraPanelUiService
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewDoorBellDirectCameraActivityTest {
    private var homeId = 0L

    @Before
    fun setUp() {
        homeId = FamilyManagerCoreKit.addFamily("Porch flat", listOf("Entrance")).homeId
        val data = ThingHomeSdk.getDataInstance()
        val room = data.getHomeRoomList(homeId)[0].roomId
        data.putDevice(homeId, room, DeviceBean().apply { devId = DOORBELL; name = "Porch bell"; isOnline = true })
        data.putDevice(homeId, room, DeviceBean().apply { devId = LOCK; name = "Porch lock"; isOnline = true })
        // ipc_db_bind_lock names LOCK, which is why the lock action shows after answering.
        // unlock_request starts false, so the later true shows that the hold changed it.
        ThingIPCSdk.getCameraStore().registerCamera(DOORBELL, "{\"defaultDefinition\":2}",
            mapOf<String, Any>("ipc_db_bind_lock" to LOCK, "unlock_request" to false))
        // Granted here so the first test can talk. The second test denies the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera(DOORBELL)
        // Removes the calls the tests rang, so call-7 and call-8 do not carry over between tests.
        ThingIPCSdk.getDoorBellStore().removeCalls(DOORBELL)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
    }

    @Test
    fun aRingingDoorbellsCallPagePreviewsIsAnsweredOpensTheBoundLockAndHangsUp() {
        // Rings before the page is built, and the intent carries the same message id, call-7.
        ThingIPCSdk.getDoorBellStore().ring(DOORBELL, "call-7")
        val service = MicroContext.findServiceByName<AbsCameraPanelUiService>(AbsCameraPanelUiService::class.java.name)
        val page = service.getDoorbellActivityClass(null)
        assertEquals(NewDoorBellDirectCameraActivity::class.java, page)
        val intent = Intent(RuntimeEnvironment.getApplication(), page)
            .putExtra("extra_camera_uuid", DOORBELL).putExtra("msgid", "call-7")
        val activity = Robolectric.buildActivity(NewDoorBellDirectCameraActivity::class.java, intent).setup().get()
        // The 500 ms let the page link and start the stream before the ringing state is checked.
        idle(Duration.ofMillis(500))

        // Ringing: the doorbell's name, its stream linked and previewed, the answer button ready.
        assertEquals("Porch bell", activity.titleText.text.toString())
        assertEquals(ThingCallUIState.RINGING, activity.viewModel.callUiState.value)
        assertEquals(DoorBellConnectStatus.PLAYING, activity.viewModel.connectStatus.value)
        assertEquals(View.VISIBLE, activity.videoContainer.visibility)
        assertEquals(1.0f, activity.cameraView.alpha)
        assertTrue(activity.answerItem.isEnabled)

        assertTrue(activity.answerItem.performClick())
        idle(Duration.ofMillis(100))
        // Answering is recorded on the SDK's call model for call-7, not only in the page's view
        // model.
        assertTrue(ThingIPCSdk.getDoorbell().getIPCDoorBellManagerInstance().getCallModelByMessageId("call-7").isAnsweredBySelf)
        assertEquals(ThingCallUIState.CALLING, activity.viewModel.callUiState.value)
        assertEquals(true, activity.viewModel.talkEnabled.value)
        assertEquals(View.VISIBLE, activity.timerText.visibility)
        assertEquals(View.VISIBLE, activity.lockActionLayout.visibility)

        // The bound lock: its sheet opens, a three-second hold asks the doorbell to open it.
        assertTrue(activity.lockActionLayout.performClick())
        idle(Duration.ofMillis(100))
        val sheet = activity.singleLockDialog
        assertTrue(sheet.isShowing)
        val hold = sheet.findViewById<FrameLayout>(R.id.s4)
        hold.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN))
        // Only a down event is sent, with no up event. The 3100 ms pass the three-second hold,
        // which then sends the unlock request.
        idle(Duration.ofMillis(3100))
        assertEquals(true, ThingIPCSdk.getCameraStore().getDp(DOORBELL, "unlock_request"))

        assertTrue(activity.hangUpItem.performClick())
        idle(Duration.ofMillis(100))
        assertEquals("The call has ended", activity.statusText.text.toString())
        assertEquals(View.VISIBLE, activity.statusOverlay.visibility)
        // The page does not finish at once after hang up: it shows the end overlay first, and 1600
        // ms later it is finishing.
        idle(Duration.ofMillis(1600))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTheMicrophoneTheRingingPageAsksForItAndItsAllowRequestsIt() {
        // Overrides the grant made in setUp, for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        ThingIPCSdk.getDoorBellStore().ring(DOORBELL, "call-8")
        val intent = Intent(RuntimeEnvironment.getApplication(), NewDoorBellDirectCameraActivity::class.java)
            .putExtra("extra_camera_uuid", DOORBELL).putExtra("msgid", "call-8")
        val activity = Robolectric.buildActivity(NewDoorBellDirectCameraActivity::class.java, intent).setup().get()
        idle(Duration.ofMillis(500))

        // The dialog is shown through its own Dialog (getDialog().show()): its Allow still asks.
        val ask = activity.confirmDialog as AlertDialog
        assertTrue(ask.isShowing)
        // performClick returns true only when a click listener ran, so this also proves the Allow
        // button has one.
        assertTrue(ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick())
        idle(Duration.ofMillis(100))
        val request = shadowOf(activity).lastRequestedPermission
        // Checks the request code and the permission list the page passed to its permission
        // request.
        assertEquals(11, request.requestCode)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        assertTrue(activity.waitingPermission)
    }

    private fun idle(time: Duration) {
        // Runs every task that is due within the given time, moving the looper's clock forward by
        // that amount.
        shadowOf(Looper.getMainLooper()).idleFor(time)
    }

    private fun touch(action: Int): MotionEvent {
        val now = SystemClock.uptimeMillis()
        // The down time and event time are equal, the point is (10, 10) and the meta state is 0.
        return MotionEvent.obtain(now, now, action, 10f, 10f, 0)
    }

    private companion object {
        const val DOORBELL = "doorbell-page-1"
        const val LOCK = "doorlock-page-1"
    }
}
