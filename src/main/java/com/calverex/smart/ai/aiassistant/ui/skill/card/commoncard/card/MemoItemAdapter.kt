/*
 * Lists memos one per row, each with a nested horizontal list of its tags.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.skill.bean.MemoItem

class MemoItemAdapter(private val memos: List<MemoItem>) : RecyclerView.Adapter<MemoItemAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.memo_title)
        val content: TextView = itemView.findViewById(R.id.memo_content)
        val tags: RecyclerView = itemView.findViewById(R.id.memo_tags)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_skill_card_memo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The position indexes straight into the list the adapter was given.
        val memo = memos[position]
        holder.title.text = memo.title
        holder.content.text = memo.content
        // A new layout manager and tag adapter are set on every bind, so a recycled row never
        // shows the previous memo's tags.
        holder.tags.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
        // Null tags become an empty list, which shows no chips.
        holder.tags.adapter = MemoTagAdapter(memo.tags.orEmpty())
    }

    /**
     * One row per memo; an empty list shows nothing.
     */
    override fun getItemCount(): Int = memos.size
}
