/*
 * A pipeline task, logged as running on logout, that tells OnAppAiDevOpRecService to evict its
 * recommendations. It does nothing when no such service is registered.
 */
package com.calverex.smart.thingappai

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog

class EvictRecommendationPipeline : AbsPipelineTask() {
    override fun run() {
        OnAppAiDevOpRecLog.debug("EvictRecommendationPipeline run when logout")
        val onAppAiDevOpRecService = serviceOf(OnAppAiDevOpRecService::class)
        onAppAiDevOpRecService?.evictRecommendations("")
    }
}
