package com.calverex.smart.thingappai.recommendationservice.core

import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest

interface TAAIRecommendationServiceListener {
    /** The snapshot is null when nothing passed the request's filters. */
    fun onRecommendationRefreshed(request: TAAIRefreshRequest, snapshot: TAAIRecommendationSnapshot?)
}
