/*
 * Builds standalone preview documents from the children of given Markdown nodes.
 * toPreviewDocuments walks each node's direct children and deep-copies each one through deepCopy
 * and shallowCopy. It wraps each copy in a PreviewDocument with a position-based key and a content
 * signature from describeNodeTree. shallowCopy recreates known CommonMark and plugin node types
 * field by field; any other type is flattened by toPlainTextNode into text gathered by
 * appendPlainText, and deepCopy stops descending there. The source trees are only read, never
 * modified.
 */
package com.calverex.smart.ai.markdown.think

import com.calverex.smart.ai.markdown.code.StreamingCodeBlock
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.plugin.latx.JLatexMathBlock
import com.calverex.smart.ai.markdown.plugin.latx.JLatexMathNode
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
 * Copies one node, then recursively appends fresh copies of its children in order. The early
 * return matters: for a flattened block the copy is already a Paragraph holding one Text, so
 * descending again would repeat the subtree text.
 */
private fun deepCopy(source: Node): Node {
    val copy = shallowCopy(source)
    // A flattened unknown node already holds the text of its whole subtree.
    if (copy.firstChild != null || (copy is Text && source !is Text)) return copy
    var child = source.firstChild
    while (child != null) {
        // A new copy is appended rather than child itself, because appendChild detaches the node
        // it receives from its current parent and would strip the source tree.
        copy.appendChild(deepCopy(child))
        child = child.next
    }
    return copy
}

/**
 * Branches are tested top to bottom and the first match wins, so a node passing an earlier
 * is-check never reaches a later one; keep narrower types above broader ones. Only the node's own
 * fields are copied here, never its children.
 */
private fun shallowCopy(source: Node): Node = when (source) {
    is PreviewDocument -> PreviewDocument(source.previewStableKey, source.previewContentSignature)
    is Document -> Document()
    is Paragraph -> Paragraph()
    is Text -> Text(source.literal)
    is Code -> Code(source.literal)
    is Link -> Link(source.destination, source.title)
    is Image -> Image(source.destination, source.title)
    is Emphasis -> Emphasis(source.openingDelimiter)
    is StrongEmphasis -> StrongEmphasis(source.openingDelimiter)
    is SoftLineBreak -> SoftLineBreak()
    is HardLineBreak -> HardLineBreak()
    is BulletList -> BulletList().apply {
        bulletMarker = source.bulletMarker
    }
    is OrderedList -> OrderedList().apply {
        delimiter = source.delimiter
        startNumber = source.startNumber
    }
    is TaskListItem -> TaskListItem(source.checked)
    is ListItem -> ListItem()
    is Heading -> Heading().apply { level = source.level }
    is FencedCodeBlock -> FencedCodeBlock().apply {
        fenceLength = source.fenceLength
        fenceIndent = source.fenceIndent
        fenceChar = source.fenceChar
        info = source.info
        literal = source.literal
    }
    is IndentedCodeBlock -> IndentedCodeBlock().apply { literal = source.literal }
    is HtmlBlock -> HtmlBlock().apply { literal = source.literal }
    is HtmlInline -> HtmlInline().apply { literal = source.literal }
    is ThematicBreak -> ThematicBreak()
    is BlockQuote -> BlockQuote()
    is Strikethrough -> Strikethrough()
    is StreamingCodeBlock -> StreamingCodeBlock().apply {
        // The fields assigned in these apply blocks are all the copy gets; a property added to a
        // node class but not listed here keeps its default value in the copy.
        info = source.info
        literal = source.literal
        fenceMarker = source.fenceMarker
        fenceLength = source.fenceLength
        startFence = source.startFence
        endFence = source.endFence
        hasContentLine = source.hasContentLine
    }
    is CustomRegionBlock -> CustomRegionBlock().apply {
        literal = source.literal
        startFence = source.startFence
        endFence = source.endFence
        capability = source.capability
        hasContent = source.hasContent
    }
    is TableBlock -> TableBlock()
    is TableHead -> TableHead()
    is TableBody -> TableBody()
    is TableRow -> TableRow()
    is TableCell -> TableCell().apply {
        alignment = source.alignment
        isHeader = source.isHeader
    }
    is JLatexMathBlock -> JLatexMathBlock().apply {
        // describeNodeTree runs on the copy, so latex, closed and delimiter must be carried over
        // or the signature would not change when they do.
        latex = source.latex
        closed = source.closed
        delimiter = source.delimiter
    }
    is JLatexMathNode -> JLatexMathNode().apply {
        latex = source.latex
    }
    // Unknown node types are flattened into plain text
    else -> toPlainTextNode(source)
}

/**
 * A block source becomes a Paragraph holding one Text so it can still sit where a block is
 * expected; an inline source becomes a bare Text. An unknown block holding Text "a",
 * SoftLineBreak, Text "b" becomes Paragraph(Text("a\nb")).
 */
private fun toPlainTextNode(source: Node): Node {
    val text = extractPlainText(source)
    return if (source is Block) {
        Paragraph().apply { appendChild(Text(text)) }
    } else {
        Text(text)
    }
}

private fun extractPlainText(node: Node): String = StringBuilder().apply {
    appendPlainText(this, node)
}.toString()

/**
 * Appends the node's own literal or latex when its type has one, then always recurses into its
 * children, so containers such as Emphasis or Link contribute only their descendants' text. Both
 * kinds of line break become a newline.
 */
private fun appendPlainText(builder: StringBuilder, node: Node) {
    when (node) {
        is Text -> builder.append(node.literal)
        is Code -> builder.append(node.literal)
        is SoftLineBreak, is HardLineBreak -> builder.append('\n')
        is FencedCodeBlock -> builder.append(node.literal)
        is IndentedCodeBlock -> builder.append(node.literal)
        is HtmlBlock -> builder.append(node.literal)
        is HtmlInline -> builder.append(node.literal)
        is CustomRegionBlock -> builder.append(node.literal)
        is JLatexMathBlock -> builder.append(node.latex)
        is JLatexMathNode -> builder.append(node.latex)
    }

    var child = node.firstChild
    while (child != null) {
        appendPlainText(builder, child)
        child = child.next
    }
}

/**
 * Produces a pre-order string of each node's simple class name plus a few type-specific fields,
 * with no separator between nodes; a Paragraph holding Text "hi" gives "ParagraphText:hi". Fields
 * not printed, such as link titles or bullet markers, do not affect the result.
 */
internal fun describeNodeTree(node: Node): String = StringBuilder().apply {
    appendNodeDescription(this, node)
}.toString()

private fun appendNodeDescription(builder: StringBuilder, node: Node) {
    builder.append(node.javaClass.simpleName)

    when (node) {
        is Text -> builder.append(':').append(node.literal)
        is Code -> builder.append(':').append(node.literal)
        is FencedCodeBlock -> builder.append(':')
            .append(node.info)
            .append(':')
            .append(node.literal)
        is IndentedCodeBlock -> builder.append(':').append(node.literal)
        is HtmlBlock -> builder.append(':').append(node.literal)
        is HtmlInline -> builder.append(':').append(node.literal)
        is Link -> builder.append(':').append(node.destination)
        is Image -> builder.append(':').append(node.destination)
        is Heading -> builder.append(':').append(node.level)
        is OrderedList -> builder.append(':').append(node.delimiter)
        is CustomRegionBlock -> builder.append(':')
            .append(node.capability)
            .append(':')
            .append(node.literal)
        is StreamingCodeBlock -> builder.append(':')
            .append(node.info)
            .append(':')
            .append(node.literal)
        is JLatexMathBlock -> builder.append("(latex=")
            .append(node.latex)
            .append(",closed=")
            .append(node.closed)
            .append(",delimiter=")
            .append(node.delimiter)
            .append(')')
        is JLatexMathNode -> builder.append("(latex=")
            .append(node.latex)
            .append(')')
    }

    var child = node.firstChild
    while (child != null) {
        appendNodeDescription(builder, child)
        child = child.next
    }
}

/**
 * Wraps a copy of every child of each given node into its own [PreviewDocument].
 */
internal fun toPreviewDocuments(
    nodes: List<Node>
): List<Node> {
    // An empty input yields an empty list; a node with no children adds nothing.
    if (nodes.isEmpty()) return emptyList()
    val documents = mutableListOf<Node>()

    nodes.forEachIndexed { nodeIndex, node ->
        var childIndex = 0
        var child = node.firstChild
        while (child != null) {
            // The key depends only on positions, so the third child of the second node is
            // "think:1/child:2" whatever its content; content changes show only in the signature.
            val stableKey = "think:$nodeIndex/child:$childIndex"
            // The child is copied, not moved, so the source node keeps its children; the signature
            // is taken from the copy, so flattened unknown nodes are described by their plain-text
            // form.
            val clonedChild = deepCopy(child)
            val signature = describeNodeTree(clonedChild)
            documents += PreviewDocument(
                previewStableKey = stableKey,
                previewContentSignature = signature
            ).apply {
                appendChild(clonedChild)
            }
            childIndex++
            child = child.next
        }
    }

    return documents
}
