/*
 * Shows the home's rooms as a single-choice list for the first step of making a group. setData
 * copies the given list, and getSelectedArea returns the first checked room. A tap does not check
 * a room; it only reports the room to the listener, and the check mark moves only when selectArea
 * is called.
 */
package com.calverex.smart.light.group.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.light.group.base.AreaCheckBean

/**
 * The rooms of the first step; one of them is the area of the new group.
 */
class LightGroupCreateAdapter(private val context: Context) :
    RecyclerView.Adapter<LightGroupCreateAdapter.RoomViewHolder>() {

    interface OnRoomItemClickListener {
        fun onAreaSelected(areaBean: AreaCheckBean)
    }

    private val areas = ArrayList<AreaCheckBean>()
    private var listener: OnRoomItemClickListener? = null

    fun setOnRoomItemClickListener(listener: OnRoomItemClickListener) {
        this.listener = listener
    }

    fun setData(list: List<AreaCheckBean>) {
        areas.clear()
        areas.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns null when no room is checked. If setData brings in several checked beans, the first
     * one wins.
     */
    fun getSelectedArea(): AreaCheckBean? = areas.firstOrNull { it.isChecked }

    fun selectArea(area: AreaCheckBean) {
        // Compares by identity, so passing an equal but separate bean leaves every room unchecked.
        areas.forEach { it.isChecked = it === area }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = areas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder =
        RoomViewHolder(LayoutInflater.from(context).inflate(R.layout.light_group_item_room, parent, false))

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        val area = areas[position]
        holder.name.text = area.name
        // INVISIBLE rather than GONE keeps the mark's space reserved, so the row layout does not
        // shift when the check changes.
        holder.check.visibility = if (area.isChecked) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { listener?.onAreaSelected(area) }
    }

    class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<View>(R.id.tv_light_group_room_name) as TextView
        val check: View = view.findViewById<View>(R.id.iv_light_group_room_check) as View
    }

    /**
     * Space of [spacing] pixels below every row.
     */
    class LightingSceneCreateDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the bottom edge is set, so the last row also gets the space below it.
            outRect.bottom = spacing
        }
    }
}
