package com.calverex.smart.thingappai

import android.content.ComponentName
import android.content.Intent
import com.calverex.smart.api.MicroContext
import com.calverex.smart.hometab.activity.FamilyHomeActivity
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationAndroidService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ActionMakePipelineTest {

    /** The start step starts the recommendation service (a bind, or a new config when bound). */
    @Test
    fun startStepConfiguresTheRecommendationService() {
        val app = MicroContext.getApplication()
        val intent = Intent(app, TAAIRecommendationAndroidService::class.java)
        val binder = Robolectric.buildService(TAAIRecommendationAndroidService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, TAAIRecommendationAndroidService::class.java), binder)
        FamilyHomeActivity.runHomeCreatePipeline()

        val deadline = System.currentTimeMillis() + 5_000
        while (!configured() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(configured())
    }

    private fun configured() = ShadowLog.getLogsForTag("OnAppAiDevOpRec")
        .any { it.msg.startsWith("AppAiServiceImpl startRecommendation called") }
}
