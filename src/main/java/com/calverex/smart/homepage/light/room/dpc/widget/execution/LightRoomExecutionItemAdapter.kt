/*
 * Plain adapter for the grid cells, one holder per scene. setItems replaces the list but does not
 * notify, so the caller must call a notify method afterwards, as LightExecutionViewHolder does.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.execution

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.sdk.bean.RoomInfoBean

class LightRoomExecutionItemAdapter : RecyclerView.Adapter<LightExecutionItemHolder>() {
    val items = ArrayList<RoomInfoBean.SceneInRoom>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightExecutionItemHolder {
        return LightExecutionItemHolder.create(parent)
    }

    override fun onBindViewHolder(holder: LightExecutionItemHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    fun setItems(newItems: List<RoomInfoBean.SceneInRoom>) {
        items.clear()
        items.addAll(newItems)
    }
}
