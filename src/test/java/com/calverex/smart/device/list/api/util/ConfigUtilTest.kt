/*
 * Checks how ConfigUtil parses list item ids and how DebounceUtil times its actions against
 * Robolectric's main looper.
 */
package com.calverex.smart.device.list.api.util

import com.calverex.smart.light.scene.ui.utils.DebounceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.milliseconds

@RunWith(RobolectricTestRunner::class)
class ConfigUtilTest {

    @Test
    fun listIdsTellDevicesFromGroups() {
        assertTrue(ConfigUtil.isDeviceId("dev-6c2a"))
        assertFalse(ConfigUtil.isGroupId("dev-6c2a"))
        assertEquals("6c2a", ConfigUtil.getDevId("dev-6c2a"))
        assertTrue(ConfigUtil.isGroupId("group-42"))
        assertEquals(42L, ConfigUtil.getGroupId("group-42"))
        assertEquals(0L, ConfigUtil.getGroupId("dev-6c2a"))
        assertEquals(0L, ConfigUtil.getGroupId(null))
    }

    @Test
    fun debounceRunsOnlyTheLastActionAfterTheInterval() {
        // 500 ms window; two calls in a row leave only the second action pending.
        val debounce = DebounceUtil<Unit>(500.milliseconds)
        val runs = mutableListOf<String>()
        debounce.debounce { runs.add("first") }
        debounce.debounce { runs.add("second") }
        // 400 ms is still inside the 500 ms window, so nothing has run yet.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertTrue(runs.isEmpty())
        // The total of 600 ms passes the window; the first action was replaced, so only the second
        // one ran.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(listOf("second"), runs)
    }
}
