package com.calverex.smart.ai.markdown.custom

/**
 * Inline custom region normalization tool.
 */
internal class InlineCustomRegionNormalizer {

    /**
     * A marker is ::: followed by letters, digits, underscores or hyphens.
     */
    private val markerRegex = Regex(":::[A-Za-z0-9_-]+")
    /**
     * Matches an opening marker preceded by the line start or a blank, a lazy body, and a closing
     * ::: followed by the line end or a blank. Example: "a :::tip hi :::" gives groups " ",
     * ":::tip", "hi".
     */
    private val inlineBlockRegex =
        Regex("(^|[ \\t])(:::[A-Za-z0-9_-]+)[ \\t]+([^\\r\\n]*?)[ \\t]+:::(?=($|[ \\t]))", setOf(RegexOption.MULTILINE))

    /**
     * Find the first position of standalone `:::` in a line, starting at `fromIndex`.
     * If there is none, return -1.
     */
    private fun indexOfStandaloneMarker(line: String, fromIndex: Int): Int {
        var start = fromIndex
        while (start < line.length) {
            val index = line.indexOf(":::", start)
            if (index == -1) return -1
            // ::: counts only with whitespace or the line edge on both sides, so the ::: inside
            // ":::tip" is skipped.
            val before = index == 0 || line[index - 1].isWhitespace()
            val afterIndex = index + 3
            val after = afterIndex >= line.length || line[afterIndex].isWhitespace()
            if (before && after) return index
            start = index + 3
        }
        return -1
    }

    /**
     * Find the next opening marker in the line. When found, it returns the marker position, marker content and the next position to be matched.
     * If not found, null is returned.
     */
    private fun findInlineBlock(line: String, fromIndex: Int): Triple<Int, String, Int>? {
        val matcher = markerRegex.findAll(line, fromIndex)
        for (match in matcher) {
            val start = match.range.first
            val end = match.range.last + 1
            val before = start == 0 || line[start - 1].isWhitespace()
            // The marker must be followed by whitespace. A marker that ends the line is not
            // matched, so a line holding only ":::name" is copied unchanged and opens no region.
            val after = end < line.length && line[end].isWhitespace()
            if (before && after) return Triple(start, match.value, end)
        }
        return null
    }

    /**
     * Normalize the text to transform the inline custom area into a more standardized structure for
     * subsequent processing. After this transformation:
     * (1) Each marker starts on a separate line.
     * (2) Text after an end marker continues on the line following it.
     * @param text input text.
     * @return Normalized output text.
     */
    fun normalize(text: String): String {
        // quickly jump out if there is no `:::`
        if (!text.contains(":::")) {
            return text
        }

        // Splits on '\n' only, so a '\r' stays at the end of its line.
        val lines = text.split('\n')
        val result = StringBuilder(text.length + 32)
        // scanned for code blocks
        var inCodeBlock = false
        // whether a region is open across lines
        var inInlineRegion = false
        for ((index, rawLine) in lines.withIndex()) {
            var line = rawLine
            // manage code blocks
            if (line.trimStart().startsWith("```")) {
                inCodeBlock = !inCodeBlock
            }
            // The code block or line without ':::' directly outputs the original line.
            val shouldProcessLine = !inCodeBlock && line.contains(":::")
            if (shouldProcessLine) {
                val normalized = normalizeLine(line, inInlineRegion)
                // The open state carries over to following lines, so a region opened on one line
                // is closed by a standalone ::: on a later one.
                inInlineRegion = normalized.second
                line = normalized.first
            }
            result.append(line)
            // No newline is added after the last line, so the output ends the way the input did.
            if (index != lines.lastIndex) {
                result.append('\n')
            }
        }

        return result.toString()
    }

    /**
     * Process a single line according to the open/close state of the current region, and return the normalized result and the new open/close state.
     * @param line The unit line.
     * @param initInInlineRegion Whether the region is open when the function is called (whether it has been opened but not yet closed).
     * @return The processed line and the new open/close state.
     */
    private fun normalizeLine(line: String, initInInlineRegion: Boolean): Pair<String, Boolean> {
        var inInlineRegion = initInInlineRegion
        if (!line.contains(":::")) {
            return line to inInlineRegion
        }

        if (!inInlineRegion) {
            // When this matches, the remainder of the line is copied as is and the region is
            // reported closed.
            val replaced = splitSameLineBlocks(line)
            if (replaced != null) {
                return replaced to false
            }
        }

        val output = StringBuilder(line.length + 24)
        var index = 0

        while (index < line.length) {
            if (!inInlineRegion) {
                val inlineBlock = findInlineBlock(line, index)
                if (inlineBlock == null) {
                    output.append(line.substring(index))
                    break
                }
                val (markerStart, marker, afterMarker) = inlineBlock
                output.append(line, index, markerStart)
                // Text before the marker ends its own line, without trailing blanks.
                trimTrailingWhitespace(output)
                if (output.isNotEmpty() && output.last() != '\n') {
                    output.append('\n')
                }
                output.append(marker).append('\n')
                index = afterMarker
                // Blanks after the marker are skipped so the body starts at the beginning of the
                // next line.
                while (index < line.length && (line[index] == ' ' || line[index] == '\t')) {
                    index++
                }
                inInlineRegion = true
            } else {
                val standaloneMarker = indexOfStandaloneMarker(line, index)
                if (standaloneMarker == -1) {
                    output.append(line.substring(index))
                    break
                }
                output.append(line, index, standaloneMarker)
                trimTrailingWhitespace(output)
                // Example: "body ::: tail" becomes "body\n:::\ntail". A ::: at the line start
                // yields a leading empty line.
                output.append('\n').append(":::").append('\n')
                index = standaloneMarker + 3
                while (index < line.length && (line[index] == ' ' || line[index] == '\t')) {
                    index++
                }
                inInlineRegion = false
            }
        }

        return output.toString() to inInlineRegion
    }

    /**
     * Checks if there is a block with ‘:::name content :::’ in the current line, which must start and end with a separate ‘:::’; if so, convert it to
     * ```
     * :::name
     * body content
     * :::
     * ```
     * Otherwise, return null and let the main process continue.
     */
    private fun splitSameLineBlocks(line: String): String? {
        // Look for if there are complete ‘:::xx … :::’ blocks, if not, go back to the standard process.
        val regex: Regex = inlineBlockRegex
        val matches: List<MatchResult> = regex.findAll(line).toList()
        if (matches.isEmpty()) return null

        val out = StringBuilder(line.length + 24)
        var cursor = 0

        for (match in matches) {
            val start = match.range.first
            val end = match.range.last + 1 // match ends (exclusive)

            // Inadvertently overlapping (theoretically unlikely), just in case skip
            if (start < cursor) continue

            // Copy what was not matched first
            out.append(line, cursor, start)

            // take grouping
            val prefix = match.groupValues[1]  // empty at line start, else one space or tab
            val open = match.groupValues[2]    // :::label
            val body = match.groupValues[3].trim()

            // drop trailing blanks and start the marker on its own line
            trimTrailingWhitespace(out)
            if (out.isNotEmpty() && out.last() != '\n') {
                out.append('\n')
            }
            // Example: "a :::tip hi :::" becomes "a\n :::tip\nhi\n:::\n". The marker line keeps
            // its leading blank, and the final '\n' plus the line break added by normalize leave
            // an empty line.
            out.append(prefix) // keep the leading separator
            out.append(open).append('\n')
            out.append(body).append('\n')
            out.append(":::").append('\n')

            cursor = end
        }

        // Last segment where there is no match
        if (cursor < line.length) {
            out.append(line.substring(cursor))
        }

        return out.toString()
    }

    /**
     * Removes the trailing spaces/tabs at the end of a buffer.
     */
    private fun trimTrailingWhitespace(out: StringBuilder) {
        var len = out.length
        // Only spaces and tabs are removed, so trimming stops at a preceding '\n'.
        while (len > 0 && (out[len - 1] == ' ' || out[len - 1] == '\t')) {
            out.deleteCharAt(len - 1)
            len--
        }
    }
}
