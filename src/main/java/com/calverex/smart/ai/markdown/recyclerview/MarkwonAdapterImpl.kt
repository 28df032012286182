/*
 * Implements the adapter. A document is reduced to a node list, copied into currentList and
 * redrawn in full. View types are indices into viewTypes, which grows as entries are first met.
 * Creation and binding both find the entry through the node's exact class, with the default entry
 * as fallback.
 */
package com.calverex.smart.ai.markdown.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonReducer
import org.commonmark.node.Node

class MarkwonAdapterImpl internal constructor(
    private var markwon: Markwon,
    private val defaultEntry: Entry<Node, Holder>,
    private val entries: Map<Class<out Node>, Entry<*, *>>,
    private val reducer: MarkwonReducer = MarkwonReducer.directChildren()
) : MarkwonAdapter() {

    private var layoutInflater: LayoutInflater? = null
    /**
     * The index is the view type; entries are only ever added, so a type stays valid for the
     * adapter's life.
     */
    private val viewTypes = ArrayList<Entry<Node, Holder>>()

    var currentList: List<Node> = emptyList()
        private set

    override fun setMarkdown(markwon: Markwon, markdown: String) {
        setParsedMarkdown(markwon, markwon.parse(markdown))
    }

    override fun setParsedMarkdown(markwon: Markwon, document: Node) {
        setParsedMarkdown(markwon, reducer.reduce(document))
    }

    override fun setParsedMarkdown(markwon: Markwon, nodes: List<Node>) {
        this.markwon = markwon
        submitList(nodes)
    }

    fun submitList(nodes: List<Node>?, committed: Runnable? = null) {
        // A null list shows nothing, and the copy keeps later changes to the caller's list out.
        currentList = nodes?.toList() ?: emptyList()
        // Every change redraws all items; committed runs right after the notify, in the same call.
        notifyDataSetChanged()
        committed?.run()
    }

    @Suppress("UNCHECKED_CAST")
    private fun entryOf(node: Node): Entry<Node, Holder> =
        (entries[node.javaClass] ?: defaultEntry) as Entry<Node, Holder>

    override fun getItemViewType(position: Int): Int {
        val entry = entryOf(currentList[position])
        val index = viewTypes.indexOf(entry)
        if (index >= 0) return index
        viewTypes.add(entry)
        return viewTypes.size - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also { layoutInflater = it }
        return viewTypes[viewType].createHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val node = currentList[position]
        entryOf(node).bindHolder(markwon, holder, node)
    }

    override fun onViewRecycled(holder: Holder) {
        val type = holder.itemViewType
        // Guarded so that a type unknown to viewTypes is not looked up.
        if (type in viewTypes.indices) viewTypes[type].clearHolder(holder)
    }

    override fun getItemCount(): Int = currentList.size

    override fun getItemId(position: Int): Long = entryOf(currentList[position]).id(currentList[position])
}
