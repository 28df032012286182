/*
 * A ListAdapter, so submitted lists are diffed with Diff and only changed rows are rebound. Each
 * row shows the emoji and the text joined by a space. A tap reports the bubble at its current
 * position.
 */
package com.calverex.smart.ai.aiassistant.ui.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel

/**
 * The recommendation bubbles: each its emoji and text; a tap reports the bubble and its position.
 */
class BubbleAdapter(
    private val onClick: (BubbleModel, Int) -> Unit,
) : ListAdapter<BubbleModel, BubbleAdapter.Holder>(Diff) {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_bubble_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_bubble_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bubble = getItem(position)
        // A null or blank emoji is left out. Emoji "X" with text "Tips" shows "X Tips"; a blank
        // emoji shows just "Tips".
        holder.text.text = listOfNotNull(bubble.emoji?.takeIf { it.isNotBlank() }, bubble.text).joinToString(" ")
        holder.itemView.setOnClickListener {
            // The position is read at click time, because a diff can move a row without rebinding
            // it. NO_POSITION means the row is being removed, so the tap is ignored.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) onClick(getItem(current), current)
        }
    }

    private object Diff : DiffUtil.ItemCallback<BubbleModel>() {
        /**
         * Both id and text must match, so a bubble whose text changes counts as a removal plus an
         * insertion, not an update.
         */
        override fun areItemsTheSame(oldItem: BubbleModel, newItem: BubbleModel): Boolean =
            oldItem.bubbleId == newItem.bubbleId && oldItem.text == newItem.text

        /**
         * Relies on BubbleModel's equals to decide whether a matched row must be rebound.
         */
        override fun areContentsTheSame(oldItem: BubbleModel, newItem: BubbleModel): Boolean = oldItem == newItem
    }
}
