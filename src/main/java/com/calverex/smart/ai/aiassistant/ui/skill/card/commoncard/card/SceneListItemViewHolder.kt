/*
 * One card row holding a horizontal list of scenes. Clicks pass through two callbacks: one opens a
 * scene's detail and one runs the scene.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiSkillCardSceneInstanceBinding
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SceneInstanceItem

class SceneListItemViewHolder(private val binding: AiSkillCardSceneInstanceBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(
        items: List<SceneInstanceItem>,
        launchDetailCallback: (Int, SceneInstanceItem) -> Unit,
        executeSceneCallback: (Int, SceneInstanceItem) -> Unit
    ) {
        // The layout manager and adapter are rebuilt on every bind, so a recycled holder shows
        // only the new items.
        binding.rvScene.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvScene.adapter = SceneItemAdapter(items, launchDetailCallback, executeSceneCallback)
    }
}
