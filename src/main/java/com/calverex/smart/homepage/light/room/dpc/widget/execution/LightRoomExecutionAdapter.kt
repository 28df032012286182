/*
 * Wraps the whole scene list into a single outer item: the item count is 1 while scenes is
 * non-empty and 0 otherwise. This adapter owns the expanded state. Each bind copies that state
 * into the holder, then hands over the full list, and the holder decides how many scenes to show.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.execution

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.home.ui.light.R
import com.calverex.stencil.utils.ViewUtil

class LightRoomExecutionAdapter : RecyclerView.Adapter<LightExecutionViewHolder>() {
    val scenes = mutableListOf<RoomInfoBean.SceneInRoom>()
    var hasItems = false
    private var expanded = false

    override fun getItemCount(): Int {
        return if (hasItems) 1 else 0
    }

    fun updateScenes(list: List<RoomInfoBean.SceneInRoom>) {
        scenes.clear()
        scenes.addAll(list)
        // An empty list drops the item count to 0, so the section disappears.
        hasItems = scenes.isNotEmpty()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightExecutionViewHolder {
        return LightExecutionViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: LightExecutionViewHolder, position: Int) {
        // Guards against a bind that arrives after the list has been emptied.
        if (!hasItems) return

        holder.expanded = expanded
        holder.bindScenes(scenes)

        // Set again on every bind; a click flips the adapter's state and rebinds the single item at
        // position 0.
        ViewUtil.setOnClickListener(holder.itemView.findViewById<LinearLayout>(R.id.hint_layout)) {
            expanded = !expanded
            notifyItemChanged(0)
        }
    }
}
