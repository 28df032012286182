/*
 * Displays a list of scenes, given once at construction, by inflating an `AiItemSupportDevBinding`
 * per row and handing each row's `SceneData` to `SceneViewHolder.bindItem`.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiItemSupportDevBinding
import com.calverex.smart.ai.aiassistant.ui.data.SceneData

/**
 * AI场景控制列表适配器
 */
class AISceneControlListAdapter(sceneDataList: List<SceneData>) :
    RecyclerView.Adapter<SceneViewHolder>() {
    
    /**
     * 场景数据列表
     */
    private var sceneList = sceneDataList
    
    override fun getItemCount(): Int {
        // The row count always equals the size of the list passed to the constructor, since
        // nothing here reassigns it.
        return sceneList.size
    }
    
    override fun onBindViewHolder(holder: SceneViewHolder, position: Int) {
        holder.bindItem(sceneList[position])
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneViewHolder {
        // The view is inflated with `attachToRoot` false so the RecyclerView itself attaches the
        // row.
        val view = AiItemSupportDevBinding.inflate(
            LayoutInflater.from(parent.context), 
            parent, 
            false
        )
        return SceneViewHolder(binding = view)
    }
}
