/*
 * Checks that the AI health data service merges a weight entered by hand with scale readings when
 * it builds the weight trend. A signed-in cloud session and one scale reading are set up before
 * the service is initialised. Two API calls then go through the request helper, which turns the
 * callback into a return value. The forget teardown clears stored health records and the session
 * after each test.
 */
package com.calverex.smart.health.ai.data

import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.health.ai.data.api.HealthAIDataService
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataBean
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.api.enums.AiHealthApiEnum
import com.calverex.smart.health.api.HealthDataServiceImpl
import com.calverex.smart.health.api.bean.HealthRecord
import com.calverex.smart.home.sdk.ThingHomeSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HealthAIDataServiceTest {

    @After
    fun forget() {
        HealthDataServiceImpl.clear()
        CloudSession.forget()
    }

    /** A scale's upload and a weight entered by hand both show in the weight trend, oldest first. */
    @Test
    fun enteredWeightJoinsTheScaleReadingsInTheTrend() {
        CloudSession.signIn()
        val uid = ThingHomeSdk.getUserInstance().user.uid
        val now = System.currentTimeMillis()
        // The scale reading is two days old and the hand entry one day old, so the trend lists
        // 72.5 before 71.8.
        HealthDataServiceImpl.upload(uid, HealthRecord("scale-1", "weight", 72.5, now - 2 * DAY))
        val service = serviceOf<HealthAIDataService>()!!
        service.init(MicroContext.getApplication())

        val entered = request(service, AiHealthApiEnum.WEIGHT_UPDATE.api, mapOf("weight" to 71.8, "time" to now - DAY))
        assertEquals(MessageConstant.SUCCESS.code, entered.code)

        val trend = request(service, AiHealthApiEnum.CODE_TREND.api, mapOf("code" to "weight"))
        // Each point is a map holding at least value and source; a hand entry has source manual.
        val points = (trend.data as Map<*, *>)["points"] as List<*>
        assertEquals(listOf(72.5 to "scale-1", 71.8 to "manual"), points.map { (it as Map<*, *>)["value"] to it["source"] })
    }

    private fun request(service: HealthAIDataService, api: String, params: Map<String, Any>): AIHealthDataResponse {
        // Both callbacks store the response, so failures are returned too and show up through
        // their code.
        var result: AIHealthDataResponse? = null
        service.requestApi(AIHealthDataBean(api, params), object : HealthAIDataService.AIHealthCallback {
            override fun onSuccess(response: AIHealthDataResponse) {
                result = response
            }

            override fun onFailure(response: AIHealthDataResponse) {
                result = response
            }
        })
        // Waits up to 5 seconds, idling the main looper every 20 ms so callbacks posted there can
        // run; if none arrives, result!! throws.
        val deadline = System.currentTimeMillis() + 5_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return result!!
    }

    private companion object {
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
