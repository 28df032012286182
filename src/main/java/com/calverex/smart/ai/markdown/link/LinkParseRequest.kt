package com.calverex.smart.ai.markdown.link

import java.net.URI

/**
 * Canonical request used by the parser and the resolver cache.
 */
data class LinkParseRequest(
    val url: String,
    val mode: LinkParseMode,
    val originalPlaceholder: String
) {
    /**
     * Normalized URL used as the resolver cache identity.
     */
    val normalizedUrl: String = normalizeUrl(url)

    /**
     * Cache key combining the mode and the normalized URL.
     */
    val cacheKey: String = "$mode|$normalizedUrl"

    /**
     * URL reported as the original URL of resolved results.
     */
    val resolvedUrl: String
        get() = normalizedUrl

    /**
     * Short host name used when a metadata title is unavailable.
     */
    val displayHost: String
        get() = runCatching { URI(normalizedUrl).host.orEmpty() }
            .getOrDefault("")
            .removePrefix("www.")
            .ifBlank { normalizedUrl }

    companion object {
        /**
         * Normalize URL text before it becomes part of the cache key.
         */
        private fun normalizeUrl(value: String): String {
            val trimmed = value.trim()
            return runCatching { URI(trimmed).normalize().toString() }.getOrDefault(trimmed)
        }
    }
}
