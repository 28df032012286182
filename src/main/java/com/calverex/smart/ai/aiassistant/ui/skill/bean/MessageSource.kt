package com.calverex.smart.ai.aiassistant.ui.skill.bean

import com.calverex.smart.ai.aiassistant.ui.data.Bean

/**
 * The documents an answer drew on, under the title the skill gives them.
 */
class MessageSource(
    val title: String? = null,
    val documents: List<Bean> = emptyList()
)
