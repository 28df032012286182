/*
 * Runs the home screen's creation pipeline and waits up to five seconds for the recommendation
 * service to log that its start ran.
 */
package com.calverex.smart.thingappai

import com.calverex.smart.hometab.activity.FamilyHomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ActionMakePipelineTest {

    /** The start step starts the recommendation service (a bind, or a new config when bound). */
    @Test
    fun startStepConfiguresTheRecommendationService() {
        FamilyHomeActivity.runHomeCreatePipeline()

        val deadline = System.currentTimeMillis() + 5_000
        // Each pass sleeps briefly and drains the main looper, because pipeline steps may be
        // posted there; the loop ends on the log line or at the deadline.
        while (!configured() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(configured())
    }

    private fun configured() = ShadowLog.getLogsForTag("OnAppAiDevOpRec")
        .any { it.msg.startsWith("AppAiServiceImpl startRecommendation called") }
}
