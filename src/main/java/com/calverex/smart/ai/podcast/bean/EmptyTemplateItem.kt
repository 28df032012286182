package com.calverex.smart.ai.podcast.bean

import java.io.Serializable

// Empty-state template item data class
data class EmptyTemplateItem(
    val type: EmptyTemplateType,
    val title: String,
    val description: String,
    val imageRes: Int
) : Serializable
