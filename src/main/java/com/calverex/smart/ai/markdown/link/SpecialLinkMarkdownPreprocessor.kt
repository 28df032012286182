package com.calverex.smart.ai.markdown.link

import com.calverex.smart.ai.markdown.custom.CustomCapability

/**
 * Rewrites Markdown links marked with numeric labels into block marker paragraphs around LINK
 * custom blocks.
 */
internal class SpecialLinkMarkdownPreprocessor {

    /**
     * Converts marked links into a custom block fenced region.
     */
    fun preprocess(markdown: String): String {
        if (markdown.isEmpty()) return markdown

        val transformed = StringBuilder(markdown.length + 64)
        var cursor = 0
        var litreralIndex = 0

        while (cursor < markdown.length) {
            val char = markdown[cursor]

            // A '[' after '!' starts an image, and one after '\' is escaped, so both stay plain
            // text.
            if (char != '[' || (cursor > 0 && markdown[cursor - 1] == '!') || (cursor > 0 && markdown[cursor - 1] == '\\')) {
                transformed.append(char)
                cursor++
                continue
            }

            val labelStart = cursor + 1
            val labelEnd = markdown.indexOf(']', startIndex = labelStart)
            // indexOf returns -1 when there is no ']', and `labelEnd <= cursor` catches that case;
            // a '(' must follow the ']' directly.
            if (labelEnd <= cursor || labelEnd + 1 >= markdown.length || markdown[labelEnd + 1] != '(') {
                transformed.append(char)
                cursor++
                continue
            }

            val modeMarker = markdown.substring(labelStart, labelEnd)
            // Only an exact label of "1" or "2" matches, so `[link](...)` stays an ordinary
            // Markdown link.
            val mode = LinkParseMode.findByMarker(modeMarker)
            if (mode == null) {
                transformed.append(char)
                cursor++
                continue
            }

            // Skips the "](" pair.
            val destinationStart = labelEnd + 2
            val destinationEnd = findDestinationEnd(markdown, destinationStart)
            if (destinationEnd == -1) {
                transformed.append(char)
                cursor++
                continue
            }

            val rawDestination = markdown.substring(destinationStart, destinationEnd)
            val normalizedDestination = rawDestination.trim().removeSurrounding("<", ">")
            if (normalizedDestination.isBlank()) {
                transformed.append(char)
                cursor++
                continue
            }

            // The placeholder holds the full source text from '[' through the closing ')'.
            appendLinkBlock(
                output = transformed,
                payload = SpecialLinkPayload(
                    index = litreralIndex,
                    request = LinkParseRequest(
                        url = normalizedDestination,
                        mode = mode,
                        originalPlaceholder = markdown.substring(cursor, destinationEnd + 1)
                    )
                )
            )

            cursor = destinationEnd + 1
            // Only converted links are counted, so the first block gets index 0.
            litreralIndex += 1
        }

        return transformed.toString()
    }

    /**
     * Writes a single block of custom link to [output].
     */
    private fun appendLinkBlock(output: StringBuilder, payload: SpecialLinkPayload) {
        // Adds a newline if needed so the opening fence starts on its own line.
        if (output.isNotEmpty() && output.last() != '\n') {
            output.append('\n')
        }
        output.append(":::")
        output.append(CustomCapability.LINK.capability)
        output.append('\n')
        output.append(payload.content)
        output.append('\n')
        output.append(":::")
        output.append('\n')
    }

    /**
     * Finds the Markdown link destination while tolerating escaped characters and balanced parentheses.
     */
    private fun findDestinationEnd(markdown: String, destinationStart: Int): Int {
        if (destinationStart >= markdown.length) return -1
        // A destination in angle brackets is accepted only when ')' directly follows '>', and the
        // index of that ')' is returned.
        if (markdown[destinationStart] == '<') {
            val end = markdown.indexOf('>', destinationStart + 1)
            return if (end == -1 || end + 1 >= markdown.length) -1 else if (markdown[end + 1] == ')') end + 1 else -1
        }

        var depth = 0
        var cursor = destinationStart
        while (cursor < markdown.length) {
            // A backslash skips the next character, so escaped parentheses leave depth unchanged;
            // in "a(b)c)" the first ')' closes depth 1 and the second, at depth 0, ends the
            // destination.
            when (markdown[cursor]) {
                '\\' -> cursor += 2
                '(' -> { depth += 1; cursor += 1 }
                ')' -> {
                    if (depth == 0) return cursor
                    depth -= 1
                    cursor += 1
                }
                else -> cursor += 1
            }
        }
        // The text ends before a matching ')', so the destination is unclosed.
        return -1
    }

}
