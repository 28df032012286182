package com.calverex.smart.ai.markdown.code

import org.commonmark.node.Block
import org.commonmark.node.CustomBlock
import org.commonmark.parser.Parser
import org.commonmark.parser.block.AbstractBlockParser
import org.commonmark.parser.block.AbstractBlockParserFactory
import org.commonmark.parser.block.BlockContinue
import org.commonmark.parser.block.BlockStart
import org.commonmark.parser.block.MatchedBlockParser
import org.commonmark.parser.block.ParserState

/**
 * A custom block type that holds a fenced-code block
 * which may lack a closing fence during streaming.
 */
class StreamingCodeBlock : CustomBlock() {

    /** The opening fence marker, e.g. "```" or "~~~~" */
    var startFence: String = ""

    /** The closing fence marker, may be empty if streaming is still in progress. */
    var endFence: String = ""

    /** The info string after the opening fence, e.g. "kotlin" */
    var info: String = ""

    /** Whether at least one body line has been received */
    var hasContentLine: Boolean = false

    /** The code content between the fences. */
    var literal: String = ""

    /** The fence character used for this block, for example ` or ~. */
    var fenceMarker: Char = '`'

    /** The opening fence length, for example 3, 4, or 5. */
    var fenceLength: Int = 3

    /** True when a closing fence has been seen. */
    fun hasEndFence(): Boolean = endFence.isNotEmpty()

    override fun toString(): String {
        // The output includes the entire literal, so it grows with the code size.
        return "StreamingCodeBlock(startFence='$startFence', endFence='$endFence', info='$info', hasContentLine=$hasContentLine, literal='$literal')"
    }

    /**
     * CommonMark parser extension that registers [StreamingCodeBlockParser.Factory] into the parser.
     */
    class Extension : Parser.ParserExtension {

        override fun extend(parserBuilder: Parser.Builder) {
            parserBuilder.customBlockParserFactory(StreamingCodeBlockParser.Factory())
        }

        companion object {
            fun create(): Extension = Extension()
        }
    }

    data class OpeningFence(
        val marker: Char,
        val length: Int,
        val startFence: String,
        val info: String
    )

    /**
     * Parses a fenced code block whose closing fence may not have arrived yet.
     */
    class StreamingCodeBlockParser(
        opening: OpeningFence
    ) : AbstractBlockParser() {

        private val block = StreamingCodeBlock()
        private val contentBuilder = StringBuilder()
        private var finished = false

        init {
            block.startFence = opening.startFence
            block.info = opening.info
            block.fenceMarker = opening.marker
            block.fenceLength = opening.length
        }

        override fun tryContinue(state: ParserState): BlockContinue {
            // Once the closing fence is seen, no later line continues this block.
            if (finished) return BlockContinue.none()

            val currentIndex = state.nextNonSpaceIndex
            val line = state.line
            val length = line.length

            // A closing fence may be indented by at most 3 spaces.
            if (state.indent < 4) {
                // Only the opening marker character closes the block, in a run at least as long as
                // the opening one. For example, an opening of four backticks is not closed by
                // three backticks.
                if (isClosingFence(line, currentIndex, length, this.block.fenceMarker, this.block.fenceLength)) {
                    // The trimmed fence text is stored, and a non-empty endFence is what makes
                    // hasEndFence() true.
                    this.block.endFence = line.subSequence(currentIndex, length).toString().trim()
                    this.finished = true
                    return BlockContinue.finished()
                }
            }

            // Continuing at state.index, not at the next non-space index, keeps each line's
            // leading indentation in the code.
            return BlockContinue.atIndex(state.index)
        }

        override fun addLine(line: CharSequence) {
            this.block.hasContentLine = true

            // A newline goes only between lines, so the literal never ends with a trailing
            // newline.
            if (contentBuilder.isNotEmpty()) {
                contentBuilder.append('\n')
            }
            contentBuilder.append(line)

            // Update the literal on every line so it is available before the block is closed.
            this.block.literal = contentBuilder.toString()
        }

        override fun closeBlock() {
            // This sets the literal from the full builder when the block closes, including when
            // the stream ends without a closing fence.
            this.block.literal = contentBuilder.toString()
        }

        override fun getBlock(): Block = this.block

        companion object {

            private fun countMarkerRun(line: CharSequence, start: Int, end: Int, marker: Char): Int {
                var index = start
                while (index < end && line[index] == marker) {
                    index++
                }
                return index - start
            }

            private fun isClosingFence(
                line: CharSequence,
                start: Int,
                end: Int,
                marker: Char,
                minFenceLength: Int
            ): Boolean {
                // An empty remainder of the line or a different first character can never be a
                // closing fence.
                if (start >= end || line[start] != marker) return false

                val fenceLength = countMarkerRun(line, start, end, marker)
                if (fenceLength < minFenceLength) return false

                // Anything after the closing fence must be blank.
                for (index in (start + fenceLength) until end) {
                    // Trailing spaces are allowed, so "```  " closes the block while "``` x" does
                    // not.
                    if (!line[index].isWhitespace()) return false
                }
                return true
            }

            private fun parseOpeningFence(
                line: CharSequence,
                start: Int,
                end: Int
            ): OpeningFence? {
                if (start >= end) return null

                val marker = line[start]
                if (marker != '`' && marker != '~') return null

                val fenceLength = countMarkerRun(line, start, end, marker)
                // A run of fewer than 3 markers is not a fence, so "``" returns null.
                if (fenceLength < 3) return null

                // Backtick fences cannot include another backtick in the info string.
                val info = line.subSequence(start + fenceLength, end).toString()
                if (marker == '`' && info.contains('`')) return null

                return OpeningFence(
                    marker = marker,
                    length = fenceLength,
                    startFence = marker.toString().repeat(fenceLength),
                    info = info.trim()
                )
            }
        }

        class Factory : AbstractBlockParserFactory() {

            override fun tryStart(state: ParserState, matchedBlockParser: MatchedBlockParser): BlockStart? {
                // A block can be indented by at most 3 spaces, otherwise it is an indented code block.
                if (state.indent >= 4) return BlockStart.none()

                val line = state.line
                val opening = parseOpeningFence(line, state.nextNonSpaceIndex, state.line.length)
                    ?: return BlockStart.none()

                // Consume the entire opening line so its content is never added again.
                return BlockStart.of(StreamingCodeBlockParser(opening)).atIndex(state.line.length + 1)
            }
        }
    }
}
