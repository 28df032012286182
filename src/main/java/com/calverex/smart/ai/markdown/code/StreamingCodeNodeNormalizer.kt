/*
 * Lifts streaming code blocks out of nested markdown structure so that each one ends up as a
 * direct child of the Document. Lists at the top level are handled first: a list whose items
 * directly hold such a block is rebuilt as list segments with the block placed between them. The
 * remaining nested blocks are then collected with a visitor, detached, and put back right after
 * the top-level block that contained them. Between those two steps, list items and lists left
 * without children are pruned.
 */
package com.calverex.smart.ai.markdown.code

import org.commonmark.node.AbstractVisitor
import org.commonmark.node.BulletList
import org.commonmark.node.CustomBlock
import org.commonmark.node.Document
import org.commonmark.node.ListBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList

internal object StreamingCodeNodeNormalizer {

    /**
     * Pairs a nested block with the direct Document child it sat under; that child later serves as
     * the insertion point.
     */
    private data class Move(val block: StreamingCodeBlock, val topLevelAnchor: Node)

    /**
     * Detect whether any item of this list directly contains a streaming code block.
     * If it does, return true so the list is split at the code block.
     */
    private fun containsStreamingCodeBlock(listBlock: ListBlock): Boolean {
        /**
         * Only direct children of each item are checked, so a code block nested deeper, for
         * example inside a quote within an item, does not trigger a split.
         */
        var item = listBlock.firstChild as? ListItem
        while (item != null) {
            var child = item.firstChild
            while (child != null) {
                if (child is StreamingCodeBlock) {
                    return true
                }
                child = child.next
            }
            item = item.next as? ListItem
        }
        return false
    }

    /**
     * Create an empty list with the type (ordered/unordered) and attributes of the source list.
     */
    private fun copyListBlock(source: ListBlock, startOffset: Int): ListBlock {
        return when (source) {
            is OrderedList -> OrderedList().apply {
                isTight = source.isTight
                delimiter = source.delimiter
                startNumber = source.startNumber + startOffset
            }

            is BulletList -> BulletList().apply {
                isTight = source.isTight
                bulletMarker = source.bulletMarker
            }

            else -> source
        }
    }

    /**
     * Split the list at its streaming code blocks.
     */
    private fun splitListAtStreamingCode(listBlock: ListBlock): List<Node>? {
        if (!containsStreamingCodeBlock(listBlock)) {
            return null
        }

        val result = mutableListOf<Node>()
        var current = copyListBlock(listBlock, 0)
        var startOffset = 0

        // Only a non-empty segment is emitted, so adjacent code blocks never leave an empty list
        // between them. The next segment continues numbering from startOffset.
        fun flushListSegment() {
            if (current.firstChild != null) {
                result.add(current)
                current = copyListBlock(listBlock, startOffset)
            }
        }

        var item = listBlock.firstChild as? ListItem
        while (item != null) {
            val nextItem = item.next as? ListItem
            item.unlink()

            // Each item's non-code children are moved into fresh ListItems, so an item cut by a
            // code block becomes two numbered items. For example, take an ordered list starting at
            // 1 with items A, [B, code, C] and D. The result is a list 1–2 (A, B), then the code
            // block, then a list starting at 3 (C, D).
            var listItem = ListItem()

            var child = item.firstChild
            while (child != null) {
                val nextChild = child.next
                child.unlink()

                if (child is StreamingCodeBlock) {
                    if (listItem.firstChild != null) {
                        current.appendChild(listItem)
                        startOffset++
                        listItem = ListItem()
                    }
                    flushListSegment()
                    result.add(child)
                } else {
                    listItem.appendChild(child)
                }

                child = nextChild
            }

            if (listItem.firstChild != null) {
                current.appendChild(listItem)
                startOffset++
            }

            item = nextItem
        }

        flushListSegment()
        return result
    }

    private fun findTopLevelAncestor(start: Node?): Node? {
        var current: Node? = start
        while (current != null) {
            // Returns null when the chain ends at a detached node rather than at a Document.
            val parent = current.parent ?: return null
            if (parent is Document) {
                return current
            }
            current = parent
        }
        return null
    }

    /**
     * Moves nested streaming code blocks to the document level, right after the
     * top-level block that contained them. Code blocks inside lists split the list instead.
     */
    fun normalize(root: Node) {
        // Non-Document roots are left untouched.
        val document = root as? Document ?: return
        splitTopLevelLists(document)

        val moves = mutableListOf<Move>()

        root.accept(object : AbstractVisitor() {
            override fun visit(customBlock: CustomBlock) {
                if (customBlock is StreamingCodeBlock) {
                    val parent = customBlock.parent
                    if (parent != null && parent !is Document) {
                        val topLevel = findTopLevelAncestor(customBlock) ?: return
                        // Blocks under a top-level list stay where they are. The early return also
                        // skips visiting their children.
                        if (topLevel is ListBlock) return
                        moves.add(Move(customBlock, topLevel))
                    }
                }
                visitChildren(customBlock)
            }
        })

        if (moves.isEmpty()) return

        // The linked map keeps anchors and their blocks in visit order, so reinserted blocks keep
        // their original document order.
        val anchorGroups = linkedMapOf<Node, MutableList<StreamingCodeBlock>>()
        for (move in moves) {
            // All blocks are detached before pruning, so containers that held only a code block
            // are empty and can be removed.
            move.block.unlink()
            anchorGroups.getOrPut(move.topLevelAnchor) { mutableListOf() }.add(move.block)
        }

        pruneEmptyListContainers(root)

        for ((anchor, blocks) in anchorGroups) {
            // If an anchor is no longer attached, its blocks are appended at the end of the
            // document instead.
            val safeAnchor = if (anchor.parent == null) null else anchor
            var after = safeAnchor
            for (block in blocks) {
                if (after == null) {
                    document.appendChild(block)
                } else {
                    after.insertAfter(block)
                }
                // Chaining each insert after the previous block keeps the group in its original
                // order.
                after = block
            }
        }
    }

    private fun pruneEmptyListContainers(root: Node) {
        val emptyListItems = mutableListOf<ListItem>()
        val emptyListBlocks = mutableListOf<ListBlock>()

        root.accept(object : AbstractVisitor() {
            override fun visit(listItem: ListItem) {
                // Children are visited first, so inner containers are recorded before their
                // parents.
                visitChildren(listItem)
                if (listItem.firstChild == null) emptyListItems.add(listItem)
            }

            override fun visit(orderedList: OrderedList) {
                visitChildren(orderedList)
                if (orderedList.firstChild == null) emptyListBlocks.add(orderedList)
            }

            override fun visit(bulletList: BulletList) {
                visitChildren(bulletList)
                if (bulletList.firstChild == null) emptyListBlocks.add(bulletList)
            }
        })

        // Remove list items that are still empty
        for (item in emptyListItems) {
            // Emptiness is rechecked before unlinking because the tree may have changed after
            // collection.
            if (item.firstChild == null) item.unlink()
        }

        // Remove lists that are still empty
        for (list in emptyListBlocks) {
            if (list.firstChild == null) list.unlink()
        }
    }

    private fun splitTopLevelLists(document: Document) {
        var block = document.firstChild
        while (block != null) {
            // The next sibling is captured first, because the current list may be replaced and
            // unlinked.
            val nextBlock = block.next
            if (block is ListBlock) {
                val segments = splitListAtStreamingCode(block)
                if (!segments.isNullOrEmpty()) {
                    for (segment in segments) {
                        // Inserting every segment before the original list keeps their order. The
                        // original list is then removed.
                        block.insertBefore(segment)
                    }
                    block.unlink()
                }
            }
            block = nextBlock
        }
    }
}
