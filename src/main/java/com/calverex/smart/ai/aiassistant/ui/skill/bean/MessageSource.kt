package com.calverex.smart.ai.aiassistant.ui.skill.bean

import com.calverex.smart.ai.aiassistant.ui.data.Bean

/**
 * One group of the documents an answer drew on, under the group's title.
 */
data class MessageSource(
    val title: String = "",
    val documents: List<Bean> = emptyList(),
)
