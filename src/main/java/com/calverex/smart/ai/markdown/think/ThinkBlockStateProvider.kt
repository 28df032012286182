package com.calverex.smart.ai.markdown.think

/**
 * What a think block entry reads from its host list at bind time.
 */
internal interface ThinkBlockStateProvider {
    fun isChatMode(): Boolean
    fun backgroundColor(): Int
    fun isGenerating(): Boolean
    fun previewWidth(): Int
}
