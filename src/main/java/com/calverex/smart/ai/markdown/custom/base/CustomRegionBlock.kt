/*
 * Parses ":::name" fenced regions in commonmark into CustomRegionBlock nodes, or ThinkBlock when
 * the name is the THINK capability. The raw inner text is kept as a single literal string for
 * renderers. Factory.tryStart recognises the opening line and creates a parser. That parser claims
 * each following line until a closing ":::" line, and appends content lines to a buffer that
 * closeBlock copies into literal. The extension registers the factory with a Parser.Builder.
 */
package com.calverex.smart.ai.markdown.custom.base

import com.calverex.smart.ai.markdown.custom.CustomCapability
import com.calverex.smart.ai.markdown.think.ThinkBlock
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
 * 自訂區域區塊，由 CustomRegionExtension 透過 commonmark 解析產生。
 *
 * 範例語法：
 * ```
 * :::vibe
 * message
 * ===THINKING===
 * thinking content
 * :::
 * ```
 *
 * 區域內的全部內容作為單一的 [literal] 字串存儲在此區塊中。
 * [CustomRegionRenderer] 實現解析 literal 並渲染 UI.
 *
 */
open class CustomRegionBlock : CustomBlock() {
    companion object {
        // THINKING 分隔標記
        const val THINKING_MARKER = "===THINKING==="
    }

    /** 起始 fence 行 (已去除首尾空白)。 */
    var startFence: String = ""
    /**
     * Empty until a closing fence is seen, so it stays empty for an unclosed region.
     */
    var endFence: String = ""
    /**
     * The trimmed text after ":::" on the opening line, for example "vibe" from ":::vibe".
     */
    var capability: String = ""

    /** 區域內是否有內容行。 */
    var hasContent: Boolean = false

    /** 區域內的完整原始文字 (data + thinking)。 由渲染器在綁定時解析。 */
    var literal: String = ""

    override fun toString(): String {
        return "CustomRegionBlock(startFence='$startFence', endFence='$endFence', capability='$capability', literal='$literal')"
    }

    // ==========================================
    // BLOCK PARSER
    // ==========================================

    /**
     * 自訂區域fence的解析器
     */
    class CustomRegionBlockParser(
        startFenceLine: String,
        capability: String
    ) : AbstractBlockParser() {
        /**
         * THINK regions get their own node subtype; every other name shares the base type.
         */
        private val block: CustomRegionBlock = if (capability == CustomCapability.THINK.capability) ThinkBlock() else CustomRegionBlock()
        private val contentBuilder = StringBuilder()
        /**
         * Once set, tryContinue returns none, so the parser stops claiming lines.
         */
        private var closed: Boolean = false
        /**
         * The first addLine call carries the opening line's remainder, which is empty because of
         * atIndex(length + 1), and it is dropped.
         */
        private var openingLineSeen: Boolean = false

        init {
            block.startFence = startFenceLine
            block.capability = capability
        }

        override fun tryContinue(state: ParserState): BlockContinue {
            if (closed) {
                return BlockContinue.none()
            }

            val nextNonSpaceIndex = state.nextNonSpaceIndex
            val line = state.line
            val lineLength = line.length

            // 檢查行是否為 結束 fence (:::) 最多縮排 3 格
            if (state.indent < 4) {
                // Text after ":::" must be whitespace, so a ":::vibe" line inside a region does
                // not close it, while "::: " does.
                if (matchesFence(line, nextNonSpaceIndex, lineLength, ":::")) {
                    block.endFence = line.subSequence(nextNonSpaceIndex, lineLength).toString().trim()
                    closed = true
                    return BlockContinue.finished()
                }
            }

            // Every other line, including blank ones, continues the block, so an unclosed region
            // runs to the end of the document.
            return BlockContinue.atIndex(state.index)
        }

        override fun addLine(line: CharSequence) {
            if (!openingLineSeen) {
                openingLineSeen = true
                return
            }
            val lineStr = line.toString()
            // An all-whitespace line falls back to index 0, where the fence check then fails.
            val nonSpaceIdx = lineStr.indexOfFirst { !it.isWhitespace() }.takeIf { it != -1 } ?: 0
            val length = lineStr.length

            // 結束 fence?
            if (matchesFence(lineStr, nonSpaceIdx, length, ":::")) {
                block.endFence = lineStr.substring(nonSpaceIdx, length).trim()
                closed = true
                return
            }

            block.hasContent = true
            // Lines are joined with '\n' and no trailing newline: "a", "b" gives "a\nb". Leading
            // blank lines add nothing to the buffer, yet they still set hasContent.
            if (contentBuilder.isNotEmpty()) {
                contentBuilder.append('\n')
            }
            contentBuilder.append(line)
        }

        override fun closeBlock() {
            // Literal stays "" until the block is closed.
            block.literal = contentBuilder.toString()
        }

        override fun getBlock(): Block {
            return block
        }

        class Factory : AbstractBlockParserFactory() {
            override fun tryStart(state: ParserState, matchedBlockParser: MatchedBlockParser): BlockStart? {
                // 若縮排 >= 4代表是code block 跳過
                if (state.indent >= 4) return BlockStart.none()

                val nextNonSpaceIndex = state.nextNonSpaceIndex
                val line = state.line
                val length = line.length
                // Because the name is trimmed, "::: vibe" also yields "vibe". A bare ":::" yields
                // null, so a closing fence never opens a new region.
                val capability = parseCapability(line, nextNonSpaceIndex, length)
                if (capability != null) {
                    val startFence = line.subSequence(nextNonSpaceIndex, length).toString().trim()
                    // The start index is set past the end of the line, so addLine gets only an
                    // empty opening line, which it skips.
                    return BlockStart.of(CustomRegionBlockParser(startFence, capability))
                        .atIndex(length + 1)
                }
                return BlockStart.none()
            }
        }

        companion object {
            /**
             * The fence must match exactly at start and be followed only by whitespace. ":::" and
             * "::: " match, while "::::" does not.
             */
            fun matchesFence(line: CharSequence, start: Int, end: Int, fence: String): Boolean {
                if (start + fence.length > end) return false
                for (i in fence.indices) {
                    if (line[start + i] != fence[i]) return false
                }
                // 檢查fence後的其餘內容僅限空格
                for (i in (start + fence.length) until end) {
                    if (!line[i].isWhitespace()) return false
                }
                return true
            }

            /**
             * Checks only the prefix; parseCapability then validates what follows.
             */
            private fun startsWithFence(line: CharSequence, start: Int, end: Int): Boolean {
                val fence = ":::"
                if (start + fence.length > end) {
                    return false
                }
                for (i in fence.indices) {
                    if (line[start + i] != fence[i]) {
                        return false
                    }
                }
                return true
            }

            /**
             * 若line是 [:::capabilityName] 形式的有效起始fence
             * 如果是，則回傳capabilityName，否則為null
             */
            fun parseCapability(line: CharSequence, start: Int, end: Int): String? {
                if (!startsWithFence(line, start, end)) return null
                val afterFence = line.subSequence(start + 3, end)
                    .toString().trim()
                if (afterFence.isEmpty()) return null

                // capability名稱不可包含空白
                for (c in afterFence) {
                    if (c.isWhitespace()) return null
                }
                return afterFence
            }
        }
    }

    // ==========================================
    // 擴充 (EXTENSION)
    // ==========================================

    class CustomRegionExtension private constructor() : Parser.ParserExtension {
        /**
         * Only the factory is registered; the block needs no other parser hooks.
         */
        override fun extend(parserBuilder: Parser.Builder) {
            parserBuilder.customBlockParserFactory(CustomRegionBlockParser.Factory())
        }

        companion object {
            fun create(): CustomRegionExtension {
                return CustomRegionExtension()
            }
        }
    }
}
