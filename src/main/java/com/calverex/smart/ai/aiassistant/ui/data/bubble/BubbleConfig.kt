package com.calverex.smart.ai.aiassistant.ui.data.bubble

import androidx.annotation.Keep
import java.io.Serializable

/**
 * How many bubbles of each type the recommendations may show.
 */
@Keep
data class BubbleConfig(
    var itemConfig: List<BubbleItemConfig>? = null,
) : Serializable

@Keep
data class BubbleItemConfig(
    var bubbleType: Int = BubbleType.UNKNOWN,
    var maxItemCount: Int = 0,
) : Serializable
