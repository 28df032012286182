/*
 * Checks that tapping a scene card in a room's execution list runs the scene on its devices. The
 * store holds a home with one room and an online lamp. A scene is saved through the scene plugin's
 * basic service with one action that sets data point "1" to true on the lamp. A holder is bound to
 * a room scene entry with the same rule id and clicked. The test then expects the lamp's data
 * point in the store to be true.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.execution

import android.app.Activity
import android.widget.FrameLayout
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LightExecutionItemHolderTest {

    @After
    fun tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun tappingASceneCardRunsItsActionsOnTheDevices() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = ROOM; name = "Living room" })
        })
        val lamp = DeviceBean().apply { devId = "lamp-9501"; name = "Lamp"; setIsOnline(true) }
        ThingHomeSdk.getDataInstance().putDevice(HOME, ROOM, lamp)
        val scene = NormalScene().apply {
            id = "rule-9501"
            actions = listOf(SceneAction().apply { entityId = "lamp-9501"; executorProperty = mapOf<String, Any>("1" to true) })
        }
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
            .saveScene(HOME, scene, object : IResultCallback<NormalScene> {
                override fun onSuccess(result: NormalScene?) {}
                override fun onError(errorCode: String?, errorMessage: String?) {}
            })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A plain FrameLayout serves as the parent the holder is created for.
        val holder = LightExecutionItemHolder.create(FrameLayout(activity))
        // The entry carries only the rule id and name, so the holder has to reach the saved scene
        // through the rule id.
        holder.bind(RoomInfoBean.SceneInRoom().apply { ruleId = "rule-9501"; ruleName = "Evening" })
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        holder.itemView.performClick()

        // The device is read back from the store by its id, so the data point must have been
        // written there.
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("lamp-9501").dps["1"])
    }

    private companion object {
        const val HOME = 9501L
        const val ROOM = 9502L
    }
}
