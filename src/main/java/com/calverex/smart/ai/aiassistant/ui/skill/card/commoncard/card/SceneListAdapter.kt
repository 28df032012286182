/*
 * Wraps a whole scene list into a single RecyclerView row. The adapter reports one item and hands
 * the complete list and both callbacks to a SceneListItemViewHolder, logging each bind.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiSkillCardSceneInstanceBinding
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SceneInstanceItem
import com.calverex.smart.android.common.utils.L

class SceneListAdapter(
    private val items: List<SceneInstanceItem>,
    private val launchDetailCallback: (Int, SceneInstanceItem) -> Unit,
    private val executeSceneCallback: (Int, SceneInstanceItem) -> Unit
) :
    RecyclerView.Adapter<SceneListItemViewHolder>() {

    /**
     * Fixed at one regardless of list size, even when the list is empty, so the position passed to
     * bind is always 0.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: SceneListItemViewHolder, position: Int) {
        holder.bind(items, launchDetailCallback, executeSceneCallback)

        L.i(TAG, "onBindViewHolder position: $position list.size:${items.size}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneListItemViewHolder {
        val binding = AiSkillCardSceneInstanceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SceneListItemViewHolder(binding)
    }

    private companion object {
        const val TAG = "AI_SceneListAdapter"
    }
}
