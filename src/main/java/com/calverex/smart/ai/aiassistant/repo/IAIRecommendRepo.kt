/*
 * Reads the current recommend data and handles new, possibly null, data together with its request
 * source.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType

interface IAIRecommendRepo {
    fun getRecommendData(): AIRecommendData?

    fun handleRecommendData(contents: AIRecommendData?, requestFrom: RecommenRequestFromType)
}
