/*
 * Turns commonmark nodes into indexed plain-text snapshots of their top-level block quotes, and
 * compares two snapshots to emit START and END events. extractQuoteBlocks unwraps Document nodes
 * through flattenDocuments and renders each quote through renderQuoteText and appendPlainText.
 * diffQuoteEvents then pairs old and new snapshots purely by list index, so both lists must be
 * built the same way.
 */
package com.calverex.smart.ai.markdown.custom

import org.commonmark.node.BlockQuote
import org.commonmark.node.Code
import org.commonmark.node.Document
import org.commonmark.node.HardLineBreak
import org.commonmark.node.HtmlInline
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text

class BlockQuoteNodeTracker {
    data class QuoteBlock(
        val position: Int,
        val content: String,
        val isClosed: Boolean,
        val node: BlockQuote
    )

    enum class EventType {
        START,
        END
    }

    data class Event(
        val type: EventType,
        val quote: QuoteBlock
    )

    /**
     * Depth-first walk that appends only literals and line breaks; other nodes add just their
     * children, and a Paragraph ends with a newline unless the buffer is empty or already ends
     * with one.
     */
    fun appendPlainText(node: Node, out: StringBuilder) {
        when (node) {
            is Text -> out.append(node.literal)
            is Code -> out.append(node.literal)
            is HtmlInline -> out.append(node.literal)
            is SoftLineBreak, is HardLineBreak -> out.append('\n')
        }
        var child = node.firstChild
        while (child != null) {
            appendPlainText(child, out)
            child = child.next
        }
        if (node is Paragraph && out.isNotEmpty() && out.last() != '\n') {
            out.append('\n')
        }
    }

    fun diffQuoteEvents(
        previous: List<QuoteBlock>,
        current: List<QuoteBlock>
    ): List<Event> {
        if (previous.isEmpty() && current.isEmpty()) {
            return emptyList()
        }

        val events = mutableListOf<Event>()
        current.forEachIndexed { index, currentQuote ->
            val previousQuote = previous.getOrNull(index)
            // Pairs by index, not content. Example: previous [open], current [closed, open] gives
            // END for index 0, then START for index 1 with no END since it is open.
            when {
                previousQuote == null -> {
                    events += Event(EventType.START, currentQuote)
                    if (currentQuote.isClosed) {
                        events += Event(EventType.END, currentQuote)
                    }
                }
                !previousQuote.isClosed && currentQuote.isClosed -> {
                    events += Event(EventType.END, currentQuote)
                }
            }
        }

        // Quotes that vanished at the tail get one END, reported as closed; already-closed ones
        // get none.
        if (previous.size > current.size) {
            for (index in current.size until previous.size) {
                val removedQuote = previous[index]
                if (!removedQuote.isClosed) {
                    events += Event(EventType.END, removedQuote.copy(isClosed = true))
                }
            }
        }
        return events
    }

    fun extractQuoteBlocks(
        nodes: List<Node>,
        isFinalRender: Boolean
    ): List<QuoteBlock> {
        val flattenedNodes = flattenDocuments(nodes)
        // Only top-level nodes are checked, so nested quotes stay inside their parent's text.
        val quoteNodes = flattenedNodes.filterIsInstance<BlockQuote>()
        if (quoteNodes.isEmpty()) {
            return emptyList()
        }

        val lastTopLevelNode = flattenedNodes.lastOrNull()
        // Only a quote that is the last top-level node stays open, and only on a non-final render.
        val shouldMarkLastQuoteAsOpen = !isFinalRender && lastTopLevelNode is BlockQuote
        return quoteNodes.mapIndexed { index, blockQuote ->
            QuoteBlock(
                position = index,
                content = renderQuoteText(blockQuote),
                isClosed = !(shouldMarkLastQuoteAsOpen && index == quoteNodes.lastIndex),
                node = blockQuote
            )
        }
    }

    fun renderQuoteText(blockQuote: BlockQuote): String {
        val text = StringBuilder()
        appendPlainText(blockQuote, text)
        // Example: paragraphs a and b build "a\nb\n", returned as "a\nb".
        return text.toString().trimEnd('\n')
    }

    fun flattenDocuments(nodes: List<Node>): List<Node> {
        if (nodes.isEmpty()) {
            return emptyList()
        }

        val flattened = ArrayList<Node>(nodes.size)
        nodes.forEach { node ->
            if (node is Document) {
                var child = node.firstChild
                while (child != null) {
                    flattened.add(child)
                    child = child.next
                }
            } else {
                flattened.add(node)
            }
        }
        return flattened
    }
}
