/*
 * Decides whether the cached recommendation data holds an action for a guide type. If it does, or
 * if that cannot be told, it refetches the recommendations and posts a GuideActionRefreshEvent on
 * success.
 */
package com.calverex.smart.ai.aiassistant.homecard.observer

import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.util.toRecommendActions
import com.calverex.smart.ai.assistant.event.GuideActionRefreshEvent
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

object ActionCheckLogic {
    /**
     * Returns true whenever the answer is unknown (null guide type, no cached data or no actions),
     * so callers refresh rather than skip. Otherwise it is true only if some action's first param
     * has the given type.
     */
    fun hasActionForGuideType(guideType: String?): Boolean {
        guideType ?: return true
        val recommendData = AIRecoMemoryRepo.getInstance().getRecommendData() ?: return true
        val hasActions = recommendData.action?.toRecommendActions() ?: return true
        return hasActions.any { infoNode ->
            infoNode.param.isNotEmpty() && infoNode.param[0]?.type == guideType
        }
    }

    fun checkAndRefresh(guideType: String? = null, bizSource: Int? = null) {
        if (hasActionForGuideType(guideType)) {
            // The trailing argument is true for a null or non-negative bizSource and false for a
            // negative one, e.g. 0 gives true and -1 gives false.
            AIRecoMemoryRepo.getInstance()
                .refreshRecommendData(true, object : Business.ResultListener<AIRecommendData> {
                    override fun onFailure(
                        response: BusinessResponse?,
                        data: AIRecommendData?,
                        apiName: String?,
                    ) {
                    }

                    override fun onSuccess(
                        response: BusinessResponse?,
                        data: AIRecommendData?,
                        apiName: String?,
                    ) {
                        L.i(
                            "AI_LOG_REFRESH_ActionCheckLogic",
                            "checkAndRefresh: fetchAIRecommendData success, notify GuideActionRefreshEvent"
                        )
                        // Only success posts the event; failures are ignored and nothing is
                        // retried.
                        ThingLiveBus.of(GuideActionRefreshEvent::class.java).guideActionRefresh()
                            .send(true)
                    }

                }, bizSource?.let { it >= 0 } ?: true)
        } else {
            L.w(
                "AI_LOG_REFRESH_ActionCheckLogic",
                "checkAndRefresh: $guideType not in memory"
            )
        }
    }
}
