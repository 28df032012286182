/*
 * Shows an answer's sources as a list with one row per source group. toMessageSources drops groups
 * without documents and createAdapter wraps the groups it is given. Each row's title joins the
 * group title and a document count. Tapping a row finds the hosting FragmentActivity and opens a
 * document dialog that lists that group's documents.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.source

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.DocumentDialogFragment
import com.calverex.smart.ai.aiassistant.ui.skill.bean.KnowledgeSourceBean
import com.calverex.smart.ai.aiassistant.ui.skill.bean.MessageSource
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SourceBean
import com.calverex.smart.ai.aiassistant.util.findActivity

/**
 * The card under an answer naming its sources: a row for each group, whose tap lists the group's
 * documents.
 */
object SourceCard {

    /**
     * Groups with an empty document list are dropped, so rows built from this list never show a
     * count of zero.
     */
    fun toMessageSources(source: SourceBean): List<MessageSource> =
        source.sources.filter { it.documents.isNotEmpty() }

    fun createAdapter(groups: List<MessageSource>): RecyclerView.Adapter<*> = SourceAdapter(groups)

    private class SourceAdapter(private val groups: List<MessageSource>) : RecyclerView.Adapter<SourceAdapter.Holder>() {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.tv_source_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_source_card_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val group = groups[position]
            val count = holder.itemView.context.getString(R.string.ai_source_card_title, group.documents.size)
            // A null or blank title shows only the count string. Otherwise, for a group titled
            // Manual with 3 documents, the row reads "Manual · " followed by the formatted count.
            holder.title.text = if (group.title.isNullOrBlank()) count else "${group.title} · $count"
            holder.itemView.setOnClickListener {
                // A view whose context does not lead to a FragmentActivity ignores the tap,
                // because the dialog needs that activity's fragment manager.
                val activity = it.findActivity() as? FragmentActivity ?: return@setOnClickListener
                DocumentDialogFragment.newInstance(KnowledgeSourceBean(group.documents))
                    .show(activity.supportFragmentManager, "DocumentDialogFragment")
            }
        }

        override fun getItemCount(): Int = groups.size
    }
}
