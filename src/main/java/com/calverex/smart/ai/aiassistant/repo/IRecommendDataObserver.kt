/*
 * Callback that receives recommendation data, which may be null, along with the
 * RecommenRequestFromType value passed with it.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType

interface IRecommendDataObserver {
    fun onRecommendDataChanged(data: AIRecommendData?, requestFrom: RecommenRequestFromType)
}
