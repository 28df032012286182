package com.calverex.smart.ai.markdown.link

/**
 * Link block parse mode carried by Markdown link marker.
 */
enum class LinkParseMode(val marker: String) {
    TITLE("1"),
    CARD("2");

    companion object {
        /**
         * Resolve mode from bracketed label text, for example `[2](...)`.
         */
        fun findByMarker(marker: String): LinkParseMode? {
            // Exact string match, so `[ 2 ]` or `[02]` gives null and the link stays plain text.
            return values().firstOrNull { it.marker == marker }
        }
    }
}
