/*
 * Lists service areas by their regionAlias, with a check mark on at most one row, the one at
 * selectedPosition. setData replaces the whole backing list. Clicks hand the bound bean to the
 * listener, if one is set. setSelectedPosition only records the index, so the mark moves on the
 * next bind.
 */
package com.calverex.smart.personal.change.service.area.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.personal.change.service.area.R
import com.calverex.smart.personal.change.service.area.bean.UserMultiRegionIndexBean

class ServiceAreaListAdapter : RecyclerView.Adapter<ServiceAreaListAdapter.AreaViewHolder>() {

    private val data = mutableListOf<UserMultiRegionIndexBean>()
    /**
     * -1 matches no row, so no check is shown until a position is set.
     */
    private var selectedPosition = -1
    private var onItemClick: ((UserMultiRegionIndexBean) -> Unit)? = null

    fun setOnItemClickListener(listener: (UserMultiRegionIndexBean) -> Unit) {
        onItemClick = listener
    }

    fun setSelectedPosition(position: Int) {
        // No notify call is made here, so rows on screen keep their old check until they are bound
        // again, for example after setData.
        selectedPosition = position
    }

    fun setData(list: List<UserMultiRegionIndexBean>) {
        data.clear()
        // The list is copied in, so later changes to the caller's list are not shown.
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaViewHolder =
        AreaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service_area, parent, false))

    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        val bean = data[position]
        holder.name.text = bean.regionAlias
        holder.check.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        // onItemClick is read when the click happens, so a listener set after binding still
        // receives clicks; a null listener makes clicks do nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(bean) }
    }

    override fun getItemCount(): Int = data.size

    class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_area_name)
        val check: ImageView = itemView.findViewById(R.id.iv_area_selected)
    }
}
