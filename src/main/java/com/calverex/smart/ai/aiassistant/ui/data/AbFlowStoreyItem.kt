package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

/**
 * ab 流量楼层
 */
@Keep
data class AbFlowStoreyItem(
    var sceneCode: String? = null,
    var firstParamValue: String? = null,
)
