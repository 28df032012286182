/*
 * Checks what reLogin through AbsLoginEventService triggers in other modules. It clears the stored
 * "setBindMobileDialog" flag, and it makes LightWeatherUIDataManager report the weather card as
 * hidden. The second test also checks that signing in refreshes the AI assistant's recommendation
 * with the current home's name. Services are looked up with serviceOf. forget() resets the cloud
 * session, the weather listener, the current family and the stored homes, so nothing carries over
 * between tests.
 */
package com.calverex.smart.login.ui

import android.app.Activity
import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.login.plug.api.AbsLoginPlugService
import android.os.Looper
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.light.room.LightWeatherUIDataManager
import com.calverex.smart.light.scene.room.api.WeatherDataListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogoutPipelineTest {

    @After
    fun forget() {
        CloudSession.forget()
        LightWeatherUIDataManager.setWeatherDataListener(null)
        // Moves the current family away from the one the second test picked.
        serviceOf(AbsFamilyService::class)!!.switchCurrentFamily(0L, "")
        ThingHomeSdk.getDataInstance().getHomeList().forEach { ThingHomeSdk.getDataInstance().removeHome(it.homeId) }
    }

    @Test
    fun signingOutRunsTheLogoutPipelineSoTheNextAccountIsAskedToBindAMobileAgain() {
        // A signed-in session exists first, so reLogin has an account to sign out.
        CloudSession.signIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        serviceOf(AbsLoginPlugService::class)!!.showBindMobileDialog(activity, null)
        // Showing the bind-mobile dialog stores the flag as true.
        assertTrue(GlobalMMKVManager.getMMKVManager().getBoolean("setBindMobileDialog", false))

        serviceOf(AbsLoginEventService::class)!!.reLogin(activity, null)

        // After reLogin the flag reads false. With a default of false, this means the flag was
        // cleared or set to false.
        assertFalse(GlobalMMKVManager.getMMKVManager().getBoolean("setBindMobileDialog", false))
    }

    @Test
    fun signingInRefreshesTheAssistantsRecommendationsAndSigningOutHidesTheWeatherCard() {
        val home = FamilyManagerCoreKit.addFamily("Lake House", listOf("Living room"))
        serviceOf(AbsFamilyService::class)!!.switchCurrentFamily(home.homeId, "Lake House")
        CloudSession.signIn()
        // The recommendation arrives asynchronously. The loop tries up to 100 times with a 20 ms
        // sleep, about 2 s in all, and idles the main looper each time to run posted callbacks. It
        // stops as soon as the action names "Lake House".
        for (i in 0 until 100) {
            // Safe calls make missing data or a missing action count as "not yet".
            if (AIRecoMemoryRepo.getInstance().getRecommendData()?.action?.contains("Lake House") == true) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the home's own guide (it has no location yet), not data an earlier test left behind
        assertTrue(AIRecoMemoryRepo.getInstance().getRecommendData()!!.action!!.contains("Lake House"))

        val seen = mutableListOf<Boolean>()
        // The listener is registered after sign-in, so only reports caused by reLogin are
        // recorded.
        LightWeatherUIDataManager.setWeatherDataListener(object : WeatherDataListener {
            override fun onWeatherDataChanged(dataBean: WeatherDataBean, visible: Boolean) {
                seen.add(visible)
            }
        })
        serviceOf(AbsLoginEventService::class)!!.reLogin(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        // Exactly one report, and it has visible false.
        assertEquals(listOf(false), seen)
    }
}
