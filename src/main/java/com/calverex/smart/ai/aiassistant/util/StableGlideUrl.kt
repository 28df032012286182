/*
 * Loads from the full URL including its query, but caches under the part before the first "?". A
 * URL without "?" is keyed on itself, and URLs differing only in query share one cache entry.
 */
package com.calverex.smart.ai.aiassistant.util

import com.bumptech.glide.load.model.GlideUrl

// 缓存键忽略查询参数，避免参数变化导致缓存失效
class StableGlideUrl(private val fullUrl: String) : GlideUrl(fullUrl) {
    private val urlWithoutQuery: String = fullUrl.substringBefore("?")
    override fun getCacheKey(): String = urlWithoutQuery
}
