/*
 * Builds detached copies of commonmark node trees and cuts a block quote into smaller preview
 * quotes. shallowCopy recreates a single node with its own attributes but no children, and
 * deepCopy then copies the children onto it. A node type shallowCopy does not handle becomes a
 * Paragraph or Text holding its plain text. splitForPreview passes each child block to splitChild,
 * which gives lists one quote per item. Each resulting PreviewBlockQuote carries a key made from
 * the quote, block and item indices, plus a signature produced by toDebugString. Source nodes are
 * only read; they are never passed to appendChild.
 */
@file:JvmName("BlockQuotePreviewNodeUtilsKt")

package com.calverex.smart.ai.markdown.blockquote

import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.plugin.tasklist.TaskListItem
import org.commonmark.ext.gfm.strikethrough.Strikethrough
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.ext.gfm.tables.TableBody
import org.commonmark.ext.gfm.tables.TableCell
import org.commonmark.ext.gfm.tables.TableHead
import org.commonmark.ext.gfm.tables.TableRow
import org.commonmark.node.Block
import org.commonmark.node.BlockQuote
import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.Document
import org.commonmark.node.Emphasis
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.HtmlBlock
import org.commonmark.node.HtmlInline
import org.commonmark.node.Image
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.Text
import org.commonmark.node.ThematicBreak

/**
 * Container types such as BlockQuote, Paragraph, ListItem and the table nodes come back as bare
 * new instances. Their content is filled in afterwards by deepCopy's walk over the children.
 */
internal fun shallowCopy(node: Node): Node = when (node) {
    is BlockQuote -> BlockQuote()
    is Paragraph -> Paragraph()
    is Text -> Text(node.literal)
    is Code -> Code(node.literal)
    is Link -> Link(node.destination, node.title)
    is Image -> Image(node.destination, node.title)
    is Emphasis -> Emphasis(node.openingDelimiter)
    is StrongEmphasis -> StrongEmphasis(node.openingDelimiter)
    is SoftLineBreak -> SoftLineBreak()
    is HardLineBreak -> HardLineBreak()
    is BulletList -> BulletList().also {
        it.bulletMarker = node.bulletMarker
        it.isTight = node.isTight
    }
    is OrderedList -> OrderedList().also {
        it.startNumber = node.startNumber
        it.delimiter = node.delimiter
        it.isTight = node.isTight
    }
    is ListItem -> ListItem()
    is Heading -> Heading().also { it.level = node.level }
    is FencedCodeBlock -> FencedCodeBlock().also {
        it.fenceChar = node.fenceChar
        it.fenceLength = node.fenceLength
        it.fenceIndent = node.fenceIndent
        it.info = node.info
        it.literal = node.literal
    }
    is IndentedCodeBlock -> IndentedCodeBlock().also { it.literal = node.literal }
    is HtmlBlock -> HtmlBlock().also { it.literal = node.literal }
    is HtmlInline -> HtmlInline().also { it.literal = node.literal }
    is ThematicBreak -> ThematicBreak()
    is Strikethrough -> Strikethrough()
    is TaskListItem -> TaskListItem(node.checked)
    is CustomRegionBlock -> CustomRegionBlock().also {
        it.literal = node.literal
        it.startFence = node.startFence
        it.endFence = node.endFence
        it.capability = node.capability
        it.hasContent = node.hasContent
    }
    is TableBlock -> TableBlock()
    is TableHead -> TableHead()
    is TableBody -> TableBody()
    is TableRow -> TableRow()
    is TableCell -> TableCell().also {
        it.isHeader = node.isHeader
        it.alignment = node.alignment
    }
    is Document -> Document()
    else -> node.toPlainParagraph()
}

internal fun Node.toPlainParagraph(): Node {
    // Blank text falls back to the class's simple name, so the replacement is never empty. For
    // example, an unknown leaf node with no text becomes a Text holding its class name.
    val text = toPlainText().ifBlank { javaClass.simpleName }
    // A Block is wrapped in a Paragraph so that the replacement can still sit where a block is
    // expected. An inline node becomes a bare Text.
    return if (this is Block) Paragraph().also { it.appendChild(Text(text)) } else Text(text)
}

internal fun Node.toPlainText(): String = buildString { appendPlainText(this@toPlainText) }

/**
 * Nodes that carry a literal append it first. Children are then walked in order whatever the node
 * type, so container nodes add text only through their descendants.
 */
internal fun StringBuilder.appendPlainText(node: Node) {
    when (node) {
        is Text -> append(node.literal)
        is Code -> append(node.literal)
        is HtmlInline -> append(node.literal)
        is HtmlBlock -> append(node.literal)
        is SoftLineBreak, is HardLineBreak -> append('\n')
        is FencedCodeBlock -> append(node.literal)
        is IndentedCodeBlock -> append(node.literal)
        is CustomRegionBlock -> append(node.literal)
    }
    var child = node.firstChild
    while (child != null) {
        appendPlainText(child)
        child = child.next
    }
    // A paragraph ends with a newline unless the buffer is empty or already ends in one. For
    // example, paragraphs "a" and "b" give "a\nb\n".
    if (node is Paragraph && isNotEmpty() && last() != '\n') append('\n')
}

internal fun Node.toDebugString(): String = buildString { appendDebugString(this@toDebugString) }

/**
 * Writes the class name, the type's own attributes in parentheses, then the children inside
 * brackets, separated by commas. For example, a paragraph holding "hi" gives
 * org.commonmark.node.Paragraph[org.commonmark.node.Text(literal=hi)[]]. Equal type, attributes
 * and text therefore give equal signatures.
 */
internal fun StringBuilder.appendDebugString(node: Node) {
    append(node.javaClass.name)
    when (node) {
        is Text -> append("(literal=").append(node.literal).append(')')
        is Code -> append("(literal=").append(node.literal).append(')')
        is Link -> append("(destination=").append(node.destination).append(",title=").append(node.title).append(')')
        is Image -> append("(destination=").append(node.destination).append(",title=").append(node.title).append(')')
        is Emphasis -> append("(delimiter=").append(node.openingDelimiter).append(')')
        is StrongEmphasis -> append("(delimiter=").append(node.openingDelimiter).append(')')
        is BulletList -> append("(bullet=").append(node.bulletMarker).append(",tight=").append(node.isTight).append(')')
        is OrderedList -> append("(start=").append(node.startNumber).append(",delimiter=").append(node.delimiter).append(",tight=").append(node.isTight).append(')')
        is Heading -> append("(level=").append(node.level).append(')')
        is FencedCodeBlock -> append("(info=").append(node.info).append(",fenceChar=").append(node.fenceChar).append(",fenceLength=").append(node.fenceLength).append(",literal=").append(node.literal).append(')')
        is IndentedCodeBlock -> append("(literal=").append(node.literal).append(')')
        is HtmlBlock -> append("(literal=").append(node.literal).append(')')
        is HtmlInline -> append("(literal=").append(node.literal).append(')')
        is TaskListItem -> append("(done=").append(node.checked).append(')')
        is CustomRegionBlock -> append("(capability=").append(node.capability).append(",start=").append(node.startFence).append(",end=").append(node.endFence).append(",literal=").append(node.literal).append(')')
        is TableCell -> append("(header=").append(node.isHeader).append(",alignment=").append(node.alignment).append(')')
    }
    append('[')
    var child = node.firstChild
    while (child != null) {
        appendDebugString(child)
        if (child.next != null) append(',')
        child = child.next
    }
    append(']')
}

/**
 * Depends on shallowCopy returning a childless node. Children are copied recursively and appended
 * in source order, so sibling order is kept.
 */
internal fun Node.deepCopy(): Node = shallowCopy(this).also { copy ->
    // A plain-text fallback copy already holds the children's text.
    if (!copy.javaClass.isInstance(this)) return@also
    var child = firstChild
    while (child != null) {
        copy.appendChild(child.deepCopy())
        child = child.next
    }
}

/**
 * The cast holds because shallowCopy maps any BlockQuote, a PreviewBlockQuote included, to a plain
 * BlockQuote. The copy therefore carries no preview key.
 */
internal fun BlockQuote.deepCopyBlockQuote(): BlockQuote = deepCopy() as BlockQuote

/** Splits a quote into one preview quote per child block; lists are split further into one quote per item. */
internal fun BlockQuote.splitForPreview(quoteIndex: Int): List<BlockQuote> {
    val parts = ArrayList<BlockQuote>()
    var child = firstChild
    var childIndex = 0
    while (child != null) {
        // childIndex counts every child, so each key reflects the block's position in the source
        // quote.
        parts.addAll(splitChild(quoteIndex, childIndex, child))
        child = child.next
        childIndex++
    }
    // A quote with no children still yields one preview quote keyed "/full", which holds an empty
    // copy of the quote.
    return parts.ifEmpty { listOf(previewQuote("quote:$quoteIndex/full", deepCopy())) }
}

/**
 * A non-list block, including a nested quote, becomes a single preview quote with a "block:" key.
 */
private fun splitChild(quoteIndex: Int, childIndex: Int, child: Node): List<BlockQuote> = when (child) {
    is OrderedList -> splitOrderedList(quoteIndex, childIndex, child)
    is BulletList -> splitBulletList(quoteIndex, childIndex, child)
    else -> listOf(previewQuote("quote:$quoteIndex/block:$childIndex", child.deepCopy()))
}

private fun splitBulletList(quoteIndex: Int, childIndex: Int, list: BulletList): List<BlockQuote> {
    val parts = ArrayList<BlockQuote>()
    var item = list.firstChild
    var itemIndex = 0
    while (item != null) {
        // Only ListItem children advance itemIndex; any other child is skipped and produces no
        // part.
        if (item is ListItem) {
            val single = BulletList()
            single.bulletMarker = list.bulletMarker
            single.isTight = list.isTight
            single.appendChild(item.deepCopy())
            parts.add(previewQuote("quote:$quoteIndex/block:$childIndex/item:$itemIndex", single))
            itemIndex++
        }
        item = item.next
    }
    // A list with no ListItem children is kept whole under its block key, for example
    // "quote:2/block:1".
    return parts.ifEmpty { listOf(previewQuote("quote:$quoteIndex/block:$childIndex", list.deepCopy())) }
}

private fun splitOrderedList(quoteIndex: Int, childIndex: Int, list: OrderedList): List<BlockQuote> {
    val parts = ArrayList<BlockQuote>()
    var item = list.firstChild
    var itemIndex = 0
    while (item != null) {
        if (item is ListItem) {
            // Example: in a list starting at 3, the item at index 2 gets a single-item list
            // starting at 5 and the key ending in "/item:2".
            val single = OrderedList()
            // Keeps the item's original number in the single-item list
            single.startNumber = list.startNumber + itemIndex
            single.delimiter = list.delimiter
            single.isTight = list.isTight
            single.appendChild(item.deepCopy())
            parts.add(previewQuote("quote:$quoteIndex/block:$childIndex/item:$itemIndex", single))
            itemIndex++
        }
        item = item.next
    }
    return parts.ifEmpty { listOf(previewQuote("quote:$quoteIndex/block:$childIndex", list.deepCopy())) }
}

/**
 * The signature describes only the child subtree. The quote adopts the child directly, so callers
 * pass freshly built copies.
 */
private fun previewQuote(stableKey: String, child: Node): BlockQuote {
    val quote = PreviewBlockQuote(stableKey, child.toDebugString())
    quote.appendChild(child)
    return quote
}
