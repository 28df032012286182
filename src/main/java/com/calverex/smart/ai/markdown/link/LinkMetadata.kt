/*
 * Fetches link-preview metadata. fetch opens an HTTP connection that follows redirects and throws
 * LinkMetadataException for non-2xx codes. It reads roughly maxBytes of the body, decodes it as
 * UTF-8 and passes it to parse. parse pulls the title, description and icon from meta, title and
 * link tags with regular expressions, and resolves the icon against the final URL.
 */
package com.calverex.smart.ai.markdown.link

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal data class LinkMetadata(
    val title: String?,
    val description: String?,
    val icon: String?
)

/**
 * The metadata argument is optional; fetch here always throws without it.
 */
internal class LinkMetadataException(
    message: String,
    val metadata: LinkMetadata? = null
) : IOException(message)

internal interface LinkMetadataFetcher {
    fun fetch(url: String): LinkMetadata
}

/**
 * Reads a page's title, description and icon from its head (og: tags first, then the plain ones).
 */
internal class HttpLinkMetadataFetcher(
    private val timeoutMs: Int = 8000,
    private val maxBytes: Int = 256 * 1024
) : LinkMetadataFetcher {

    override fun fetch(url: String): LinkMetadata {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.instanceFollowRedirects = true
            // Timeouts and redirect handling are set first because reading responseCode sends the
            // request.
            val code = connection.responseCode
            if (code !in 200..299) throw LinkMetadataException("HTTP $code for $url")
            val bytes = connection.inputStream.use { input ->
                val buffer = ByteArray(8192)
                val out = java.io.ByteArrayOutputStream()
                // The cap is checked before each read, so the result can pass maxBytes by up to
                // one buffer: at 262143 bytes, one more read adds as many as 8192.
                while (out.size() < maxBytes) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                }
                out.toByteArray()
            }
            // Decodes as UTF-8 whatever the page declares; a cut at the byte cap can split a
            // character. connection.url is the URL after redirects, so relative icons resolve
            // against the page actually read.
            return parse(String(bytes, Charsets.UTF_8), connection.url ?: URL(url))
        } finally {
            connection.disconnect()
        }
    }

    fun parse(html: String, base: URL): LinkMetadata {
        // og:title wins; otherwise the first title element is taken, matched lazily across line
        // breaks and trimmed.
        val title = meta(html, "og:title")
            ?: Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
                .find(html)?.groupValues?.get(1)?.trim()
        val description = meta(html, "og:description") ?: meta(html, "description")
        // A relative icon is resolved against base; a value that cannot form a URL becomes null
        // instead of throwing. Only the title and description are unescaped.
        val icon = (meta(html, "og:image") ?: linkIcon(html))
            ?.let { runCatching { URL(base, it).toString() }.getOrNull() }
        return LinkMetadata(title?.let(::unescape), description?.let(::unescape), icon)
    }

    private fun meta(html: String, name: String): String? {
        for (tag in Regex("<meta\\s[^>]*>", RegexOption.IGNORE_CASE).findAll(html)) {
            val attrs = attributes(tag.value)
            val key = attrs["property"] ?: attrs["name"] ?: continue
            // The first tag whose key matches decides the result: if its content is empty, null is
            // returned even when a later tag has content.
            if (key.equals(name, ignoreCase = true)) return attrs["content"]?.trim()?.takeIf { it.isNotEmpty() }
        }
        return null
    }

    private fun linkIcon(html: String): String? {
        for (tag in Regex("<link\\s[^>]*>", RegexOption.IGNORE_CASE).findAll(html)) {
            val attrs = attributes(tag.value)
            val rel = attrs["rel"]?.lowercase() ?: continue
            // rel is split on single spaces, so "shortcut icon" matches but "apple-touch-icon"
            // does not; the raw href is returned and resolved in parse.
            if (rel.split(' ').contains("icon")) return attrs["href"]
        }
        return null
    }

    private fun attributes(tag: String): Map<String, String> =
        Regex("([a-zA-Z:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").findAll(tag).associate { m ->
            m.groupValues[1].lowercase() to m.groupValues[3].ifEmpty { m.groupValues[4] }
        }

    private fun unescape(text: String): String = text
        .replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&#39;", "'")
}
