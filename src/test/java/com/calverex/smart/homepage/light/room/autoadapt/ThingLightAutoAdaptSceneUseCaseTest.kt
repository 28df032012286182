/*
 * Checks that adapting scenes for devices moved into a room ends with its callback while the
 * room's scenes stay as they were, when the stored model file cannot be run. Setup stores a home
 * with one room, makes it the current family, adds a scene whose only action targets "lamp-8", and
 * writes 16 bytes where the model file is read. The use case then runs for one moved device,
 * "lamp-9", and the test polls until the callback fires. tearDown restores the earlier family,
 * removes the home and deletes the model file, because all three are shared state.
 */
package com.calverex.smart.homepage.light.room.autoadapt

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.homepage.light.room.manage.DeviceAdjustSingleRoomEntity
import com.calverex.smart.light.autoadapter.scene.LightAutoAdaptSceneModel
import com.calverex.smart.light.scene.api.autoadapt.AbsLightAutoAdaptSceneService
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ThingLightAutoAdaptSceneUseCaseTest {

    /**
     * The family in effect before the test is captured when the test instance is built, so
     * tearDown can switch back to it.
     */
    private val family = serviceOf(AbsFamilyService::class)!!
    private val previousHome = family.currentHomeId
    private val previousName = family.currentFamilyName

    @After
    fun tearDown() {
        family.switchCurrentFamily(previousHome, previousName)
        ThingHomeSdk.getDataInstance().removeHome(HOME)
        LightAutoAdaptSceneModel.modelFile("light_auto_scene").delete()
    }

    @Test
    fun aModelTheHostCannotRunEndsTheRunAndLeavesTheScenes() {
        // Checks that the registered scene service is this module's implementation before the
        // scenario runs.
        assertTrue(serviceOf(AbsLightAutoAdaptSceneService::class) is ThingLightAutoAdaptSceneServiceImpl)
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply {
            homeId = HOME
            rooms.add(RoomBean().apply { roomId = ROOM; name = "Hall" })
        })
        family.switchCurrentFamily(HOME, "Hall home")
        val scene = LightSceneDetailBean().apply {
            code = "Evening"
            actions = arrayListOf(ThingLightSceneActionBean().apply {
                entityId = "lamp-8"
                executorProperty = mutableMapOf<String, Any>("switch_led" to true, "bright_value" to 500)
            })
        }
        // The room's scene bean is looked up by the room id as a string, and the !! expects one to
        // exist for a room of the current family.
        LightSceneDataManager.getInstance().getRoomSceneBean(ROOM.toString())!!.sceneList.add(scene)
        // Parent directories are created first so the write does not fail on a missing folder.
        LightAutoAdaptSceneModel.modelFile("light_auto_scene").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(16))

        var finished = false
        val moved = listOf(DeviceAdjustSingleRoomEntity(DeviceBean().apply { devId = "lamp-9" }, null, 0))
        // The callback only sets a flag; the poll below waits for it.
        ThingLightAutoAdaptSceneUseCase().adaptSceneForNewRoom(ROOM, moved) { finished = true }
        // At most 100 rounds of 20 ms, about two seconds, each draining the main looper; once
        // finished is set, the remaining rounds do nothing.
        repeat(100) {
            if (!finished) {
                Thread.sleep(20)
                ShadowLooper.idleMainLooper()
            }
        }

        assertTrue(finished)
        // single() also requires exactly one scene; its actions must still target only "lamp-8",
        // with nothing added for "lamp-9".
        assertEquals(listOf("lamp-8"), LightSceneDataManager.getInstance().getRoomSceneBean(ROOM.toString())!!
            .sceneList.single().actions.map { it.entityId })
    }

    private companion object {
        const val HOME = 61_000L
        const val ROOM = 61L
    }
}
