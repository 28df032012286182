/*
 * Builds a Markwon with strikethrough, linkify and BlockLinePlugin, then renders a heading, struck
 * text and a bare url. It checks that this yields exactly one StrikethroughSpan covering "old" and
 * one URLSpan with that url.
 */
package com.calverex.smart.ai.markdown.plugin

import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.URLSpan
import org.robolectric.RuntimeEnvironment
import io.noties.markwon.Markwon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkdownPluginsTest {

    @Test
    fun strikethroughAndBareLinksGetTheirSpans() {
        val markwon = Markwon.builder(RuntimeEnvironment.getApplication())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(LinkifyPlugin.createDefault())
            .usePlugin(BlockLinePlugin(8))
            .build()
        val text = markwon.toMarkdown("# Title\n\n~~old~~ see https://a.example/x") as Spanned

        val strike = text.getSpans(0, text.length, StrikethroughSpan::class.java).single()
        assertEquals("old", text.subSequence(text.getSpanStart(strike), text.getSpanEnd(strike)).toString())
        // The source has no markdown link syntax, so the URLSpan comes from linkify turning the
        // bare url into a link.
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        assertEquals("https://a.example/x", link.url)
    }
}
