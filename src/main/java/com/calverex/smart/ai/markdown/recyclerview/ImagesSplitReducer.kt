/*
 * Turns a parsed markdown tree into a flat, in-order list of render units: runs of ordinary blocks
 * grouped under fresh Document nodes, standalone Image nodes, and table nodes. reduce walks the
 * root's children once, unlinking each, and passes one open text group through splitParagraph and
 * splitListBlock. These add to that group, or flush it to the output when an image, table or
 * standalone type must stand alone. Paragraphs whose flattened text holds a pipe table are cut
 * into text before, a table re-parsed by a lazily built GFM tables parser, and text after.
 */
package com.calverex.smart.ai.markdown.recyclerview

import io.noties.markwon.MarkwonReducer
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.ext.gfm.tables.TablesExtension
import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.Document
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Image
import org.commonmark.node.ListBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text
import org.commonmark.parser.Parser

/**
 * A generic reducer that:
 * - Splits paragraphs that contain image markdown into chunks: text chunk, image node, text chunk, etc.
 * - Pulls images out of list items as standalone images.
 * - Splits markdown tables found inside paragraphs into standalone table nodes.
 */
class ImagesSplitReducer(
    private val standaloneTypes: Set<Class<out Node>> = emptySet()
) : MarkwonReducer() {
    /**
     * Matches, at text start or after a newline, a line that begins and ends with a pipe, then a
     * pipe line containing a dash, so a header row and its separator. Group 1 can take the leading
     * newline, so match.range.first may point at that newline.
     */
    private val tableRegex = Regex("(^|\\n)(\\|.*\\|\\r?\\n\\|.*-.*\\|)")
    private var parser: Parser? = null

    /**
     * Depth-first flattening: Text and Code add their literals, soft and hard breaks add a
     * newline, and every other node adds only its children's text, so an Image adds its child
     * text.
     */
    private fun appendText(node: Node, sb: StringBuilder) {
        when (node) {
            is Text -> sb.append(node.literal)
            is SoftLineBreak -> sb.append("\n")
            is HardLineBreak -> sb.append("\n")
            is Code -> sb.append(node.literal)
        }
        var c = node.firstChild
        while (c != null) {
            appendText(c, sb)
            c = c.next
        }
    }

    private fun copyListWithOffset(source: ListBlock, itemIndex: Int): ListBlock {
        if (source is OrderedList) {
            return OrderedList().apply {
                // Keeps numbering going across a split: startNumber of 1 with itemIndex 3 gives 4 on the
                // copy.
                startNumber = source.startNumber + itemIndex
                delimiter = source.delimiter
                isTight = source.isTight
            }
        }
        if (source is BulletList) {
            return BulletList().apply {
                bulletMarker = source.bulletMarker
                isTight = source.isTight
            }
        }
        // Any other ListBlock type comes back as the source itself, so kept items are appended
        // back onto the emptied original.
        return source
    }

    /**
     * 将节点及其子节点中的 Image 提取出来作为独立节点返回，并从原树中移除。
     * @param node 输入节点
     * @param images 用于收集提取到的 Image 节点
     */
    private fun extractImages(node: Node, images: MutableList<Image>) {
        var child = node.firstChild
        while (child != null) {
            // next is read before unlinking, because unlink clears the node's sibling links.
            val next = child.next
            if (child is Image) {
                val n = child.previous
                // An image that is the last sibling also removes a line-break node from child.previous,
                // so no dangling break ends the item.
                if (next == null) {
                    if (n is SoftLineBreak || n is HardLineBreak) {
                        n.unlink()
                    }
                }
                child.unlink()
                images.add(child)
            } else {
                extractImages(child, images)
                // A paragraph left empty once its images are gone is removed, so an item that held
                // only an image ends with no children and splitListBlock drops it.
                if (child is Paragraph && child.firstChild == null) {
                    child.unlink()
                }
            }
            child = next
        }
    }

    private fun nodeToText(node: Node): String {
        val sb = StringBuilder()
        appendText(node, sb)
        return sb.toString()
    }

    /**
     * Moves the paragraph's inline nodes whose text lies within [from, to) of nodeToText's text into
     * a new paragraph, so their markup and images are kept.
     */
    private fun inlinePart(paragraph: Paragraph, from: Int, to: Int): Paragraph {
        val part = Paragraph()
        var offset = 0
        var c = paragraph.firstChild
        while (c != null) {
            val next = c.next
            // A child moves only if its whole text span fits in [from, to). With two children of
            // length 2, from=1 and to=4 moves only the second, and the straddling first node stays
            // in the source.
            val end = offset + nodeToText(c).length
            if (offset >= from && end <= to) part.appendChild(c)
            offset = end
            c = next
        }
        return part
    }

    /**
     * Items gather into one list copy until an item yields images. Then the pending list joins the
     * text group, the group is flushed, and the images follow it in out. The group that is still
     * open is returned so that later blocks can join it.
     */
    private fun splitListBlock(node: ListBlock, out: MutableList<Node>, textGroup: Document?): Document? {
        var textGroup = textGroup
        var child = node.firstChild
        var item = 0
        var list: ListBlock? = null

        while (child != null) {
            val next = child.next
            child.unlink()

            if (child is ListItem) {
                val images = mutableListOf<Image>()
                extractImages(child, images)

                if (child.firstChild != null) {
                    if (list == null) {
                        list = copyListWithOffset(node, item)
                    }
                    list.appendChild(child)
                }

                if (images.isNotEmpty()) {
                    if (list != null) {
                        if (textGroup == null) textGroup = Document()
                        textGroup.appendChild(list)
                        list = null
                    }

                    if (textGroup != null) {
                        out.add(textGroup)
                        textGroup = null
                    }

                    images.forEach { out.add(it) }
                }
            }
            // item counts every child, dropped ones too, so a later list copy keeps its original
            // position: in a list starting at 1, an image in item 1 makes the next copy start at
            // 3.
            item++
            child = next
        }

        if (list != null) {
            if (textGroup == null) {
                textGroup = Document()
            }
            textGroup.appendChild(list)
        }

        return textGroup
    }

    /**
     * The same flushing as splitListBlock, but for inlines. Consecutive non-image nodes gather
     * into a new Paragraph, and each Image flushes that paragraph and the group before it is
     * emitted alone.
     */
    private fun splitParagraph(paragraph: Paragraph, out: MutableList<Node>, textGroup: Document?): Document? {
        var textGroup = textGroup
        var child = paragraph.firstChild
        var textBlock: Paragraph? = null

        while (child != null) {
            val next = child.next
            child.unlink()

            if (child is Image) {
                if (textBlock != null) {
                    if (textGroup == null) {
                        textGroup = Document()
                    }
                    textGroup.appendChild(textBlock)
                    textBlock = null
                }

                if (textGroup != null) {
                    out.add(textGroup)
                    textGroup = null
                }

                out.add(child)
            } else {
                if (textBlock == null) {
                    textBlock = Paragraph()
                }
                textBlock.appendChild(child)
            }
            child = next
        }

        if (textBlock != null) {
            if (textGroup == null) {
                textGroup = Document()
            }
            textGroup.appendChild(textBlock)
        }

        return textGroup
    }

    override fun reduce(root: Node): List<Node> {
        val out = mutableListOf<Node>()
        var child = root.firstChild
        var textGroup: Document? = null

        while (child != null) {
            val next = child.next
            child.unlink()

            // Special cases
            if (child is TableBlock || standaloneTypes.contains(child::class.java)) {
                if (textGroup != null) {
                    out.add(textGroup)
                    textGroup = null
                }
                out.add(child)
                child = next
                continue
            }

            if (child is Paragraph) {
                // The table search runs on the flattened text, where line breaks appear as
                // newlines that the regex can anchor on.
                val raw = nodeToText(child)
                val match = tableRegex.find(raw)

                if (match != null) {
                    val beforeRaw = raw.substring(0, match.range.first).trim()
                    val tableRaw = raw.substring(match.range.first).trim()

                    val lines = tableRaw.lines()
                    val tableHeader = mutableListOf<String>()
                    val tableRest = mutableListOf<String>()
                    var isTable = false

                    // Lines starting with a pipe go to tableHeader until the first other line;
                    // from then on every line, piped or not, goes to tableRest. For example,
                    // '|a|', '|-|', '|1|', 'x', '|2|' gives a three-line table and the after-text
                    // 'x\n|2|'.
                    lines.forEach { line ->
                        val trimmedLine = line.trim()
                        if (!isTable && trimmedLine.startsWith("|")) {
                            tableHeader.add(line)
                        } else {
                            isTable = true
                            tableRest.add(line)
                        }
                    }

                    val tableSource = tableHeader.joinToString("\n").trim()
                    val afterTableRaw = tableRest.joinToString("\n").trim()
                    // Taken before the text ahead of the table is moved out, while the offsets still hold.
                    val afterTable = inlinePart(child, raw.length - afterTableRaw.length, raw.length)

                    if (beforeRaw.isNotEmpty()) {
                        textGroup = splitParagraph(inlinePart(child, 0, match.range.first), out, textGroup)
                    }

                    if (textGroup != null) {
                        out.add(textGroup)
                        textGroup = null
                    }

                    // The inline nodes holding the table text stay in the unlinked paragraph and
                    // are dropped; the table is rebuilt from tableSource.
                    if (tableSource.isNotEmpty()) {
                        val p = parser ?: Parser.builder()
                            .extensions(listOf(TablesExtension.create()))
                            .build()
                            .also { parser = it }
                        // The first parsed block is emitted whatever its type, after being
                        // unlinked from the throwaway Document that the parser returns.
                        val tableNode = p.parse(tableSource).firstChild

                        if (tableNode != null) {
                            tableNode.unlink()
                            out.add(tableNode)
                        }
                    }

                    if (afterTableRaw.isNotEmpty()) {
                        // The group left open here lets the following top-level blocks join the
                        // after-table text.
                        textGroup = splitParagraph(afterTable, out, null)
                    }
                } else {
                    textGroup = splitParagraph(child, out, textGroup)
                }
            } else if (child is ListBlock) {
                textGroup = splitListBlock(child, out, textGroup)
            } else {
                if (textGroup == null) {
                    textGroup = Document()
                }
                textGroup.appendChild(child)
            }
            child = next
        }

        if (textGroup != null) {
            out.add(textGroup)
        }
        return out
    }
}
