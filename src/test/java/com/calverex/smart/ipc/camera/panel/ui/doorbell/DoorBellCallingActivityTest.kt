/*
 * Rings a doorbell camera through the SDK's doorbell store, routes "camera_door_bell" to the
 * calling page, and checks both answers. setUp adds a home with one room, places an online device
 * named "Porch bell" in it, and registers the camera with an ipc_doorbell_fb data point, into
 * which the page writes "answered" or "refused". ring starts each call and returns the page's
 * controller, so the test can destroy one call before starting the next. tearDown removes the
 * camera, its calls and the home.
 */
package com.calverex.smart.ipc.camera.panel.ui.doorbell

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.ipc.camera.doorbellpanel.activity.NewDoorBellDirectCameraActivity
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DoorBellCallingActivityTest {
    private var homeId = 0L

    @Before
    fun setUp() {
        homeId = FamilyManagerCoreKit.addFamily("Porch flat", listOf("Entrance")).homeId
        val data = ThingHomeSdk.getDataInstance()
        // The device name set here is the text ring expects in the page's nameText.
        data.putDevice(homeId, data.getHomeRoomList(homeId)[0].roomId, DeviceBean().apply { devId = DOORBELL; name = "Porch bell"; isOnline = true })
        // Registering ipc_doorbell_fb gives getDp a data point from which to read back the page's
        // answer.
        ThingIPCSdk.getCameraStore().registerCamera(DOORBELL, "{}", mapOf<String, Any>("ipc_doorbell_fb" to ""))
    }

    @After
    fun tearDown() {
        ThingIPCSdk.getCameraStore().removeCamera(DOORBELL)
        ThingIPCSdk.getDoorBellStore().removeCalls(DOORBELL)
        ThingHomeSdk.getDataInstance().removeHome(homeId)
    }

    /** The doorbell rings and its route opens the calling screen. */
    private fun ring(callId: String): ActivityController<DoorBellCallingActivity> {
        // The ring is raised in the doorbell store before the page opens, under the same call id
        // that is passed as msgid.
        ThingIPCSdk.getDoorBellStore().ring(DOORBELL, callId)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bundle = Bundle().apply { putString("devId", DOORBELL); putString("extra_camera_uuid", DOORBELL); putString("msgid", callId) }
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(host, "camera_door_bell", bundle)))
        val started = shadowOf(host).nextStartedActivity
        assertEquals(DoorBellCallingActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(DoorBellCallingActivity::class.java, started).setup()
        // Draining the looper lets the page finish its startup work before nameText is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Porch bell", page.get().nameText.text.toString())
        return page
    }

    @Test
    fun answeringOpensTheDoorbellsLivePageAndRefusingTellsTheDoorbell() {
        val call = ring("call-1")
        val answered = call.get()
        assertTrue(answered.answerView.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("answered", ThingIPCSdk.getCameraStore().getDp(DOORBELL, "ipc_doorbell_fb"))
        val live = shadowOf(answered).nextStartedActivity
        assertEquals(NewDoorBellDirectCameraActivity::class.java.name, live.component!!.className)
        // The call id and the auto accept flag are handed on to the live page.
        assertEquals("call-1", live.getStringExtra("msgid"))
        assertTrue(live.getBooleanExtra("extra_doorbell_auto_accept", false))
        assertTrue(answered.isFinishing)
        // The first page goes through pause, stop and destroy before the second ring, so only one
        // calling page is alive while call-2 is refused.
        call.pause().stop().destroy()

        val second = ring("call-2")
        val refused = second.get()
        assertTrue(refused.refuseView.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("refused", ThingIPCSdk.getCameraStore().getDp(DOORBELL, "ipc_doorbell_fb"))
        assertTrue(refused.isFinishing)
        second.pause().stop().destroy()
    }

    private companion object {
        const val DOORBELL = "doorbell-calling-1"
    }
}
