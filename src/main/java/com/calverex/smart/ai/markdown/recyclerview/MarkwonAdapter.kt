/*
 * Declares the adapter contract for showing markdown in a RecyclerView: a document, string or node
 * list becomes items, each drawn by the Entry chosen for its node class. Builder gathers entries
 * and a reducer, and builds MarkwonAdapterImpl.
 */
package com.calverex.smart.ai.markdown.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonReducer
import org.commonmark.node.Node

/**
 * Shows each top-level node of a markdown document as one item; an [Entry] registered for a node
 * class creates and binds its view, the default entry takes the rest.
 */
abstract class MarkwonAdapter : RecyclerView.Adapter<MarkwonAdapter.Holder>() {

    abstract fun setMarkdown(markwon: Markwon, markdown: String)

    abstract fun setParsedMarkdown(markwon: Markwon, document: Node)

    abstract fun setParsedMarkdown(markwon: Markwon, nodes: List<Node>)

    abstract class Entry<N : Node, H : Holder> {

        abstract fun createHolder(inflater: LayoutInflater, parent: ViewGroup): H

        abstract fun bindHolder(markwon: Markwon, holder: H, node: N)

        open fun id(node: N): Long = node.hashCode().toLong()

        // Called when the holder is recycled, to release what bind set up.
        open fun clearHolder(holder: H) {}

        open fun clear() {}
    }

    open class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Throws instead of returning null when the item view lacks the id.
         */
        fun <V : View> requireView(id: Int): V =
            itemView.findViewById(id) ?: throw NullPointerException("No view for id " + id)
    }

    class Builder internal constructor(private val defaultEntry: Entry<Node, Holder>) {

        /**
         * Keyed by exact node class; a later include for the same class replaces the earlier
         * entry.
         */
        private val entries = LinkedHashMap<Class<out Node>, Entry<*, *>>()
        /**
         * Unless replaced, each direct child of the document becomes one item.
         */
        private var reducer: MarkwonReducer = MarkwonReducer.directChildren()

        fun reducer(reducer: MarkwonReducer): Builder {
            this.reducer = reducer
            return this
        }

        fun <N : Node> include(node: Class<N>, entry: Entry<in N, out Holder>): Builder {
            entries[node] = entry
            return this
        }

        fun build(markwon: Markwon): MarkwonAdapterImpl = MarkwonAdapterImpl(markwon, defaultEntry, entries, reducer)
    }

    companion object {
        @JvmStatic
        fun builder(defaultEntry: Entry<Node, Holder>): Builder = Builder(defaultEntry)
    }
}
