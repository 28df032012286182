/*
 * Binds one automation scene row: it shows the scene's name and reports a click with the row's
 * position and item.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiSkillCardAutoBinding
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SceneInstanceItem

class AutomationItemViewHolder(private val binding: AiSkillCardAutoBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SceneInstanceItem, launchDetailCallback: (Int, SceneInstanceItem) -> Unit) {
        binding.tvSceneName.text = item.sceneName
        binding.root.setOnClickListener {
            // The position is read at click time, so it follows moves since binding. It is
            // RecyclerView.NO_POSITION (-1) if the row has been removed.
            launchDetailCallback(bindingAdapterPosition, item)
        }
    }
}
