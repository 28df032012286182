/*
 * Checks that the room module app, looked up in MicroContext by its class name, hides the weather
 * card on a global user event reporting login false: the listener gets a single call with visible
 * false and the manager reports weather as invisible.
 */
package com.calverex.smart.homepage.light.room

import android.os.Bundle
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.light.scene.room.api.WeatherDataListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LightOemRoomAppTest {

    @Test
    fun logoutEventHidesTheWeatherCard() {
        val app = MicroContext.getModuleApp(LightOemRoomApp::class.java.name)
        assertNotNull(app)
        val seen = mutableListOf<Boolean>()
        LightWeatherUIDataManager.setWeatherDataListener(object : WeatherDataListener {
            override fun onWeatherDataChanged(dataBean: WeatherDataBean, visible: Boolean) {
                seen.add(visible)
            }
        })
        // The event carries the login state as a boolean under "login".
        app!!.invokeEvent("global_user_event", Bundle().apply { putBoolean("login", false) })
        assertEquals(listOf(false), seen)
        assertEquals(false, LightWeatherUIDataManager.isWeatherVisible())
        // Clears the shared listener so events from later tests do not land in seen.
        LightWeatherUIDataManager.setWeatherDataListener(null)
    }
}
