package com.calverex.smart.ai.aiassistant.ui.skill.bean

/**
 * The sources of one answer, a group for each source skill the answer held.
 */
data class SourceBean(
    val sources: List<MessageSource> = emptyList(),
)
