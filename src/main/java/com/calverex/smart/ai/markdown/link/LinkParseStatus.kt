package com.calverex.smart.ai.markdown.link

/**
 * Progress of one link block: not asked yet, being fetched, resolved, or given up.
 */
enum class LinkParseStatus {
    IDLE,
    LOADING,
    SUCCESS,
    FAILED
}
