/*
 * Turns parsed markdown nodes into an ordered list of ThinkBlock snapshots and compares two
 * successive lists to emit START and END events. Snapshots are numbered by their order among
 * top-level blocks. A block counts as closed when its end fence is ":::" or the render is final.
 * diffEvents matches snapshots by index, so the caller feeds the previous result back in on the
 * next render.
 */
package com.calverex.smart.ai.markdown.think

import org.commonmark.node.Document
import org.commonmark.node.Node

internal class ThinkBlockNodeTracker {

    fun buildSnapshots(nodes: List<Node>, isFinalRender: Boolean): List<ThinkSnapshot> {
        val flattened = flattenDocument(nodes)
        val collected = flattened.filterIsInstance<ThinkBlock>()
        if (collected.isEmpty()) return emptyList()
        return collected.mapIndexed { index, block ->
            ThinkSnapshot(
                position = index,
                content = block.literal,
                isClosed = block.endFence == ":::" || isFinalRender,
                node = block
            )
        }
    }

    /**
     * A new index emits START, plus END if it is already closed. An existing index emits END only
     * on its open-to-closed change. Indices that disappeared while still open get an END on a
     * closed copy. For example, previous [open] and current [closed, open] yield END for index 0
     * and START for index 1.
     */
    fun diffEvents(
        previous: List<ThinkSnapshot>,
        current: List<ThinkSnapshot>
    ): List<Event> {
        if (previous.isEmpty() && current.isEmpty()) return emptyList()
        val events = mutableListOf<Event>()

        current.forEachIndexed { index, snapshot ->
            val previousSnapshot = previous.getOrNull(index)
            if (previousSnapshot == null) {
                events.add(Event(EventType.START, snapshot))
                if (snapshot.isClosed) {
                    events.add(Event(EventType.END, snapshot))
                }
                return@forEachIndexed
            }

            if (!previousSnapshot.isClosed && snapshot.isClosed) {
                events.add(Event(EventType.END, snapshot))
            }
        }

        if (previous.size > current.size) {
            for (index in current.size until previous.size) {
                val missing = previous[index]
                if (!missing.isClosed) {
                    events.add(
                        Event(
                            EventType.END,
                            missing.copy(isClosed = true)
                        )
                    )
                }
            }
        }

        return events
    }

    /**
     * Unwraps a Document only one level; grandchildren are not visited, and non-Document nodes are
     * kept as they are.
     */
    fun flattenDocument(nodes: List<Node>): List<Node> {
        if (nodes.isEmpty()) return emptyList()
        val result = ArrayList<Node>(nodes.size)
        nodes.forEach { node ->
            when (node) {
                is Document -> {
                    var child = node.firstChild
                    while (child != null) {
                        result.add(child)
                        child = child.next
                    }
                }
                else -> result.add(node)
            }
        }
        return result
    }

    internal enum class EventType {
        START,
        END
    }

    internal data class ThinkSnapshot(
        val position: Int,
        val content: String,
        val isClosed: Boolean,
        val node: ThinkBlock
    )

    internal class Event(
        val type: EventType,
        val snapshot: ThinkSnapshot
    ) {
        /**
         * Equality compares type and the snapshot data class, which includes the node.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Event) return false
            if (type != other.type) return false
            if (snapshot != other.snapshot) return false
            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + snapshot.hashCode()
            return result
        }

        override fun toString(): String {
            return "Event(type=$type, snapshot=$snapshot)"
        }
    }
}
