package com.calverex.smart.ai.markdown.link

/**
 * UI-facing link block data emitted by the resolver.
 */
data class LinkParseResult(
    val status: LinkParseStatus,
    val title: String,
    val description: String,
    val icon: String?,
    val originalUrl: String,
    val mode: LinkParseMode
) {
    /**
     * A terminal result can be cached and should not receive future progress callbacks.
     */
    val isTerminal: Boolean
        get() = status == LinkParseStatus.SUCCESS || status == LinkParseStatus.FAILED
}
