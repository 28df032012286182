package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A quick action of the home page's assistant entry: its text, icon and the link it opens
 * ("AppAI" as quickType is the on-device recommended device action).
 */
@Keep
data class AiRecommendShortcutItem(
    var name: String? = null,
    var icon: String? = null,
    var link: String? = null,
    var quickType: String? = null,
) : Serializable
