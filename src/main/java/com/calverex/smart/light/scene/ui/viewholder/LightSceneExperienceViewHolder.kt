/*
 * Wraps an inflated experience item layout as a view holder for ILightSceneExperienceEntity items,
 * built through a static factory.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemExperienceBinding
import com.calverex.smart.light.scene.ui.entity.ILightSceneExperienceEntity

class LightSceneExperienceViewHolder(
    binding: LightSceneHomeItemExperienceBinding
) : AbsLightSceneViewHolder<ILightSceneExperienceEntity>(binding.root) {

    interface Listener
    companion object {
        /**
         * Lets Java callers call create on the class without going through Companion.
         */
        @JvmStatic
        fun create(parent: ViewGroup): LightSceneExperienceViewHolder {
            // Passing the parent with attachToRoot false gives the root the parent's layout params
            // but leaves attaching it to the caller.
            val binding = LightSceneHomeItemExperienceBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
            return LightSceneExperienceViewHolder(binding)
        }
    }

    override fun update(item: ILightSceneExperienceEntity) {

    }
}
