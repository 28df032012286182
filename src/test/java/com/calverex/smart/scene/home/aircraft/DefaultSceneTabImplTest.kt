/*
 * Checks that getTabConfigs drops the energy tab, key 3000, when there is no current home, keeps
 * the other keys in their input order, and leaves the caller's map unchanged.
 */
package com.calverex.smart.scene.home.aircraft

import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabContainer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultSceneTabImplTest {

    @Test
    fun energyTabNeedsAHomeAndTheCallersMapIsKept() {
        // The container comes from the plug API's result and is cast; the cast fails if another
        // type is returned.
        val container = SceneHomePlugUtil.mPlugSceneHomeApi.sceneTabContainer.result as ISceneTabContainer
        val titles = linkedMapOf(
            2 to mapOf("tabTitle" to "Automation"),
            1 to mapOf("tabTitle" to "Tap-to-run"),
            3000 to mapOf("tabTitle" to "Energy")
        )
        // No family service is registered, so there is no current home.
        assertEquals(listOf(2, 1), container.getTabConfigs(titles)!!.keys.toList())
        // All three entries remain, so the filtered tabs come back in a different map rather than
        // being removed from titles.
        assertEquals(3, titles.size)
    }
}
