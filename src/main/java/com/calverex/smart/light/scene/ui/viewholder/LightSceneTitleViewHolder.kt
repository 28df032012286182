/*
 * Binds a section title row and, when allowed, its sort controls. The text and the icon each open
 * the single-room sort page through UrlRouter, passing the row's roomId in a Bundle.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemTitleBinding
import com.calverex.smart.light.scene.ui.entity.ILightSceneTitleEntity
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.uispecs.component.util.ViewUtil

class LightSceneTitleViewHolder(
    val binding: LightSceneHomeItemTitleBinding
) : AbsLightSceneViewHolder<ILightSceneTitleEntity>(binding.root) {

    /**
     * The route request is built from tvTitle's context, the route name
     * light_scene_sort_single_room and a bundle holding roomId as a Long.
     */
    fun openSortPage(roomId: Long) {
        val bundle = Bundle().apply {
            putLong("roomId", roomId)
        }
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                binding.tvTitle.context,
                "light_scene_sort_single_room",
                bundle
            )
        )
    }

    override fun bind(item: ILightSceneTitleEntity) {
        binding.tvTitle.text = item.title

        // Sort controls show only when the item asks for them and canEditFamily() is true. The
        // else branch hides them on recycled rows, but their click listeners stay attached.
        if (item.showManager && LightHomeUtil.canEditFamily()) {
            binding.tvSort.visibility = View.VISIBLE
            binding.ivSort.visibility = View.VISIBLE
            // The text and the icon open the same page, and each lambda captures the roomId of the
            // item from this bind.
            ViewUtil.setOnClickListener(binding.tvSort) {
                openSortPage(item.roomId)
            }
            ViewUtil.setOnClickListener(binding.ivSort) {
                openSortPage(item.roomId)
            }
        } else {
            binding.tvSort.visibility = View.GONE
            binding.ivSort.visibility = View.GONE
        }
    }

    interface Listener

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup): LightSceneTitleViewHolder {
            val binding = LightSceneHomeItemTitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return LightSceneTitleViewHolder(binding)
        }
    }
}
