package com.calverex.smart.ai.aiassistant.business

import androidx.annotation.Keep

/**
 * The recommendations of relation rId changed on the server.
 */
@Keep
data class AIRecommendDataChange(val rId: String?)
