/*
 * Lists memo tags, one row per string. Each tag is shown with a leading # and triggers the same
 * shared onClick action.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R

class MemoTagAdapter(private val tags: List<String>, val onClick: (() -> Unit) = {}) : RecyclerView.Adapter<MemoTagAdapter.MemoTagViewHolder>() {

    // Declared inner so that bind can reach the adapter's onClick, which by default does nothing.
    inner class MemoTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagView = itemView.findViewById<TextView>(R.id.memo_tag)
        fun bind(tag: String?) {
            // A null tag shows as a bare #, and "work" becomes #work.
            tagView.text = "#${tag ?: ""}"
            tagView.setOnClickListener {
                onClick()
            }
        }
    }

    // An empty tag list yields no rows.
    override fun getItemCount() = tags.size

    override fun onBindViewHolder(holder: MemoTagViewHolder, position: Int) {
        holder.bind(tags[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemoTagViewHolder {
        return MemoTagViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.s_aiassistant_item_chat_memo_tag, parent, false)
        )
    }

}
