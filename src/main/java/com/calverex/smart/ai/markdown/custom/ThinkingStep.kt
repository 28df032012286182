/*
 * Holds one thinking step's message and an optional state, in the form read by parseStep and
 * written by toMarkup.
 */
package com.calverex.smart.ai.markdown.custom

data class ThinkingStep(
    val message: String,
    val state: ThinkingStepState?
)
