/*
 * Binds the "more" row that expands or collapses the scene list. On TV UI the row is hidden, made
 * unfocusable and stripped of its click handler, and bind returns early. Otherwise the clickable
 * area is shown, and clicks are forwarded to Listener.onMoreClicked only when the entity asks for
 * the expand control. The arrow icon follows the expand state, and the background follows group
 * support.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemMoreBinding
import com.calverex.smart.light.scene.ui.entity.ILightSceneMoreEntity
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.stencil.utils.ViewUtil

class LightSceneMoreHolder(val binding: LightSceneHomeItemMoreBinding,
                           private val listener: Listener?) : AbsLightSceneViewHolder<ILightSceneMoreEntity>(binding.root) {
    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, listener: Listener?): LightSceneMoreHolder =
            LightSceneMoreHolder(
                LightSceneHomeItemMoreBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )
    }

    interface Listener {
        fun onMoreClicked(item: ILightSceneMoreEntity)
    }

    override fun bind(item: ILightSceneMoreEntity) {
        val context = binding.root.context
        if (LightHomeUtil.isTvUi(context)) {
                // Besides hiding the row, the TV path clears focusability on both the root and the
                // click area and removes the click handler.
                binding.root.visibility = View.GONE
                binding.root.isFocusable = false
                binding.root.isFocusableInTouchMode = false

                binding.viewClick.isFocusable = false
                binding.viewClick.isFocusableInTouchMode = false
                binding.viewClick.setOnClickListener(null)
                return
            }

            val isGroupSupported = LightHomeUtil.isGroupSupported()
            if (item.showExpand) {
                binding.layoutMore.visibility = View.VISIBLE
                // The click passes the item from this bind, so each rebind replaces the handler
                // with one for the new item.
                ViewUtil.setOnClickListener(binding.viewClick) {
                    listener?.onMoreClicked(item)
                }
            } else {
                binding.layoutMore.visibility = View.GONE
                // Removing the handler stops a recycled holder from forwarding clicks for an item
                // that hides the control.
                binding.viewClick.setOnClickListener(null)
            }
            // The icon and background are set whether or not the control is shown.
            binding.ivExpand.setImageResource(if (item.expand) R.drawable.light_scene_ic_expanded else R.drawable.light_scene_ic_collapsed)
            binding.layoutMore.setBackgroundResource(if (isGroupSupported) R.drawable.light_scene_bg_more_group else R.drawable.light_scene_bg_more)
    }
}
