package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiItemSupportDevBinding
import com.calverex.smart.ai.aiassistant.ui.data.SceneData

/**
 * The first [maxCount] scenes of an answer; when there are more, a last row opens them all.
 */
class AISceneListAdapter(
    private val scenes: List<SceneData>,
    private val maxCount: Int,
    private val onMoreClick: (List<SceneData>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val shown get() = minOf(scenes.size, maxCount)

    override fun getItemCount(): Int = shown + if (scenes.size > maxCount) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < shown) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            SceneViewHolder(AiItemSupportDevBinding.inflate(inflater, parent, false))
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.ai_skill_list_more, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SceneViewHolder) {
            holder.bindItem(scenes[position])
        } else {
            (holder.itemView as TextView).text = holder.itemView.context.getString(R.string.ai_skill_list_more, scenes.size)
            holder.itemView.setOnClickListener { onMoreClick(scenes) }
        }
    }
}
