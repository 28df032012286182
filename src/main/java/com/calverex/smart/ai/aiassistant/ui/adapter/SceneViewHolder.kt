/*
 * Binds one scene row: icon, a fixed title string and a room name resolved through
 * DeviceController. It also sets a density-scaled bottom margin on the row.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiItemSupportDevBinding
import com.calverex.smart.ai.aiassistant.ui.data.SceneData
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.common.ktx.imageviewktx.loadImage

class SceneViewHolder(
    private val binding: AiItemSupportDevBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bindItem(item: SceneData) {
        binding.apply {
            ivDevIcon.loadImage(item.icon)
            tvTitle.text = tvTitle.context.getString(R.string.ai_scene_title)
            // The callback chooses the label: a null room name falls back to the scene's own name.
            DeviceController.getRoomNameByScene(item.sceneId, item.homeId){
                if (it == null) {
                    tvRoomName.text = item.name
                } else {
                    tvRoomName.text = it
                }
            }
            tvRoomName.visibility = View.VISIBLE
            // The cast assumes the row's parent supplies MarginLayoutParams.
            val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            val density = binding.root.context.resources.displayMetrics.density
            // Converts 10 dp to pixels, e.g. density 2.0 gives 20 px and density 2.75 gives 27 px
            // after truncation.
            layoutParams.bottomMargin = (10 * density).toInt()
            binding.root.layoutParams = layoutParams
        }
    }

}
