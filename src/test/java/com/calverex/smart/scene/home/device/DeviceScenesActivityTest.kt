/*
 * Checks that the plug home router opens a screen listing only the scenes whose actions target a
 * given device. save stores a scene with a single action aimed at one device id and records the id
 * returned on success. removeScenes deletes those ids from the current home after each test, so
 * scenes don't carry into later tests. The test asks the router for "dev-1", takes the intent it
 * started from the host, launches DeviceScenesActivity with that intent and reads the list
 * adapter.
 */
package com.calverex.smart.scene.home.device

import android.app.Activity
import android.widget.ListView
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.list.plug.api.home.DefaultPlugSceneHomeRouterService
import com.calverex.smart.scene.list.plug.api.home.IPlugSceneHomeRouter
import com.calverex.smart.scene.list.plug.api.home.bean.DeviceScenesRouter
import com.calverex.smart.scene.list.plug.api.servicehook.PlugSceneResponse
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceScenesActivityTest {

    /**
     * Only ids handed to onSuccess are recorded, so a save whose callback gives no id is not
     * deleted after the test.
     */
    private val saved = mutableListOf<String>()

    /**
     * Looks the service up on every call instead of holding it.
     */
    private fun basic() = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()

    @After
    fun removeScenes() = basic().deleteScenes(RelationUtil.getCurrentHomeId(), saved, object : IResultCallback<Boolean> {
        override fun onSuccess(result: Boolean?) {}
        override fun onError(errorCode: String?, errorMessage: String?) {}
    })

    private fun save(name: String, deviceId: String) {
        val scene = NormalScene()
        scene.name = name
        scene.actions = listOf(SceneAction().apply { entityId = deviceId })
        basic().saveScene(RelationUtil.getCurrentHomeId(), scene, object : IResultCallback<NormalScene> {
                // The stored scene's id comes from the callback result, not from the local object.
                override fun onSuccess(result: NormalScene?) { result?.id?.let { saved.add(it) } }
                override fun onError(errorCode: String?, errorMessage: String?) {}
            })
    }

    @Test
    fun routerOpensTheScenesThatNameTheDevice() {
        save("Lights on", "dev-1")
        save("Fan off", "dev-2")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val router = MicroContext.findServiceByName<DefaultPlugSceneHomeRouterService>(
            DefaultPlugSceneHomeRouterService::class.java.name
        ) as IPlugSceneHomeRouter

        // The router must report the request as consumed; the second field of DeviceScenesRouter
        // is null here.
        assertEquals(PlugSceneResponse.consumed, router.openDeviceScenes(host, DeviceScenesRouter("dev-1", null)))

        // nextStartedActivity is the intent the router started from the host activity.
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(DeviceScenesActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.scene_device_scenes_list)
        // One row only, because "Fan off" targets "dev-2".
        assertEquals(1, list.adapter.count)
        // The adapter's items are the scene names as strings.
        assertEquals("Lights on", list.adapter.getItem(0))
    }
}
