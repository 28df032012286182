/*
 * Checks that the theme bridge component, named "plugin.theme", answers a page's read with the
 * stored theme config. The themeType in that answer comes from the saved night-mode choice rather
 * than from the config. tearDown resets both shared statics so later tests start from a clean
 * state.
 */
package com.calverex.smart.theme

import androidx.appcompat.app.AppCompatDelegate
import com.calverex.smart.jsbridge.runtime.HybridContext
import com.calverex.smart.theme.h5.ThemeJSComponent
import com.calverex.smart.theme.util.NightModeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeJSComponentTest {

    @After
    fun tearDown() {
        ThingTheme.themeConfigJson = null
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /** A page reads the app's theme config with the saved dark/light choice as themeType. */
    @Test
    fun readThemeGivesConfigAndMode() {
        // The config's own themeType is 0, so the 2 and 1 checked below can only come from the
        // night mode.
        ThingTheme.themeConfigJson = "{\"colors\":{\"M1\":\"#FF2F6FDE\"},\"themeType\":0}"
        val component = ThemeJSComponent(HybridContext(RuntimeEnvironment.getApplication()))
        assertEquals("plugin.theme", component.name)

        NightModeUtil.applyMode(1)
        val dark = component.readTheme(null)
        assertTrue(dark.isSuccess)
        val map = dark.data as Map<*, *>
        // Mode 1 is expected to read as themeType 2, and mode 2 below as themeType 1.
        assertEquals(2, map["themeType"])
        assertTrue(map.containsKey("colors"))

        NightModeUtil.applyMode(2)
        assertEquals(1, (component.readTheme(null).data as Map<*, *>)["themeType"])
    }
}
