package com.calverex.smart.ai.markdown.link

import org.json.JSONObject

/**
 * Body of a LINK custom block: which marked link of the message it is, and what to resolve.
 */
data class SpecialLinkPayload(
    val index: Int,
    val request: LinkParseRequest
) {
    /**
     * The one-line text written between the block fences; [parse] reads it back.
     */
    val content: String
        get() = JSONObject()
            .put(KEY_INDEX, index)
            .put(KEY_URL, request.url)
            .put(KEY_MODE, request.mode.marker)
            .put(KEY_PLACEHOLDER, request.originalPlaceholder)
            .toString()

    companion object {
        private const val KEY_INDEX = "index"
        private const val KEY_URL = "url"
        private const val KEY_MODE = "mode"
        private const val KEY_PLACEHOLDER = "placeholder"

        /**
         * Null when the block body is not a payload this version wrote.
         */
        fun parse(content: String?): SpecialLinkPayload? {
            if (content.isNullOrBlank()) return null
            return try {
                val json = JSONObject(content.trim())
                val mode = LinkParseMode.findByMarker(json.optString(KEY_MODE)) ?: return null
                val url = json.optString(KEY_URL)
                if (url.isBlank()) return null
                SpecialLinkPayload(
                    json.optInt(KEY_INDEX),
                    LinkParseRequest(url, mode, json.optString(KEY_PLACEHOLDER))
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
