package com.calverex.smart.light.scene.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base holder of the light scene lists: [bind] shows an entity, by default through [update].
 */
abstract class AbsLightSceneViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(item: T) {
        update(item)
    }

    open fun update(item: T) {
    }
}
