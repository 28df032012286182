/*
 * Checks that the preprocessor turns a link written as a bracketed number with an angle-bracketed
 * url into a ":::link" block with a parsable payload line. An ordinary markdown link is left as it
 * was.
 */
package com.calverex.smart.ai.markdown.link

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpecialLinkMarkdownPreprocessorTest {

    @Test
    fun markedLinkBecomesLinkBlockAndPlainLinkStays() {
        val out = SpecialLinkMarkdownPreprocessor().preprocess("see [2](<https://a.example/x>) and [doc](https://b.example)")
        val lines = out.lines()
        // The payload sits alone between the opening and closing markers, and the text after the
        // link continues on the next line.
        assertEquals("see ", lines[0])
        assertEquals(":::link", lines[1])
        assertEquals(":::", lines[3])
        val payload = SpecialLinkPayload.parse(lines[2])!!
        assertEquals(LinkParseMode.CARD, payload.request.mode)
        assertEquals("https://a.example/x", payload.request.url)
        assertEquals("[2](<https://a.example/x>)", payload.request.originalPlaceholder)
        assertTrue(lines[4].endsWith("and [doc](https://b.example)"))
    }
}
