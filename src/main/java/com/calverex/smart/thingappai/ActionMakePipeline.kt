/*
 * A startup pipeline step that runs on a background scheduler, looks up OnAppAiDevOpRecService and
 * calls configure on it with a newly built TAAIRecommendationServiceConfig. Nothing happens if
 * that service is not registered.
 */
package com.calverex.smart.thingappai

import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.asynclib.schedulers.Scheduler
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog

class ActionMakePipeline : AbstractPipeLineRunnable() {
    override fun run() {
        OnAppAiDevOpRecLog.debug("ActionMakePipeline run to bind AndroidService")
        serviceOf(OnAppAiDevOpRecService::class)?.configure(TAAIRecommendationServiceConfig())
    }

    override fun runOn(): Scheduler? {
        // This keeps the configure call off the main thread.
        return ThreadEnv.background()
    }
}
