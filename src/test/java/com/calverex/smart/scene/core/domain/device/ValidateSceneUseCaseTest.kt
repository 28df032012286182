/*
 * Tests the scene validation use case against a home holding a zigbee lamp and a wifi plug, both
 * online with data point 1 false. It covers comparing lists of executor property maps, choosing
 * which actions to delete and add when a scene is edited, and a full validation run in which an
 * unreported device counts as a timeout. The home is removed after each test.
 */
package com.calverex.smart.scene.core.domain.device

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.repository.repository.DefaultDeviceRepository
import com.calverex.smart.scene.repository.repository.DefaultExtRepository
import com.calverex.smart.sdk.bean.DeviceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidateSceneUseCaseTest {

    /**
     * Built on real repositories over the shared home data store, with Unconfined so runBlocking
     * can drive it on the test thread.
     */
    private val useCase = ValidateSceneUseCase(DefaultDeviceRepository(ThingNewScenePlugin()), DefaultExtRepository(), Dispatchers.Unconfined)

    private fun device(id: String, zigbee: Boolean, online: Boolean) =
        ThingHomeSdk.getDataInstance().putDevice(HOME, 0L, DeviceBean().apply {
            devId = id; name = id; isOnline = online; isZigBeeSubDev = zigbee; dps = mutableMapOf<String, Any>("1" to false)
        })

    private fun action(devId: String, vararg dps: Pair<String, Any>) =
        SceneAction().apply { entityId = devId; entityName = devId; executorProperty = mapOf(*dps) }

    @Before
    fun setUp() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = HOME })
        device("zb-lamp", zigbee = true, online = true)
        device("wifi-plug", zigbee = false, online = true)
    }

    @After
    fun tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun propertyListsMatchWhateverTheirOrderButNotWithOtherValues() {
        val a = mapOf<String, Any>("1" to true)
        val b = mapOf<String, Any>("2" to 30, "3" to "warm")
        // The same maps in a different order compare equal, but changing one value in one map
        // makes the lists differ.
        assertTrue(useCase.areExecutorPropertiesEqual(listOf(a, b), listOf(b, a)))
        assertFalse(useCase.areExecutorPropertiesEqual(listOf(a, b), listOf(b, mapOf<String, Any>("1" to false))))
    }

    @Test
    fun anEditReplacesOnlyTheZigbeeDevicesWhoseActionsChanged() {
        val oldActions = listOf(action("zb-lamp", "1" to true), action("wifi-plug", "1" to true))
        val newActions = listOf(action("zb-lamp", "1" to false), action("wifi-plug", "1" to false))
        val toDelete = mutableListOf<SceneAction>()
        val toAdd = mutableListOf<SceneAction>()

        // Both devices change data point 1 from true to false. Only the zigbee lamp's old action
        // is queued for deletion and its new one for adding, so the wifi plug's change leaves both
        // lists alone.
        useCase.collectFilteredActions(ValidateSceneActionEnum.ACTION_EDIT_SCENE, newActions, oldActions, toDelete, toAdd)

        assertEquals(listOf(oldActions[0]), toDelete)
        assertEquals(listOf(newActions[0]), toAdd)
    }

    @Test
    fun anActionWhoseDeviceNeverReportsIsATimeout() = runBlocking {
        // An offline zigbee device, so its action gets no report.
        device("zb-gone", zigbee = true, online = false)
        val unreported = action("zb-gone", "1" to true)

        val result = useCase(ValidateSceneLocalParam(ValidateSceneActionEnum.ACTION_CREATE_SCENE, listOf(action("zb-lamp", "1" to true), unreported), null)).data!!

        // Only the unreported action appears in addResult, with the timeout code; the online
        // lamp's action is absent.
        assertEquals(listOf(unreported to getResultCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type)), result.addResult!!.map { it.sceneAction to it.code })
        // Validation is expected to have set the online lamp's data point 1 to true in the data
        // store.
        assertEquals(true, ThingHomeSdk.getDataInstance().getDeviceBean("zb-lamp").dps["1"])
    }

    companion object {
        private const val HOME = 41L
    }
}
