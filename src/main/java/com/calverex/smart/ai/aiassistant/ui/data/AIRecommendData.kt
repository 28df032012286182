/*
 * Holds the home page's recommendation settings as one Serializable object. Every field is
 * nullable, so a field that is absent stays null.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleConfig
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import java.io.Serializable

@Keep
data class AIRecommendData(
    var recommendSmartActionSwitch: Boolean? = null,
    var querySquareURL: String? = null,
    var action: String? = null,
    var homepageAiRecoQuickActionList: List<AiRecommendShortcutItem>? = null,
    var bubbleList: List<BubbleModel>? = null,
    var limitText: Int? = null,
    var homepageGreeting: String? = null,
    var bubbleConfig: BubbleConfig? = null,
) : Serializable
