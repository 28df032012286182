/*
 * Shows exactly one row, because getItemCount is fixed at 1. Title, icon url and action are
 * constructor values, so every bind shows the same content. The class is open so a subclass can
 * reuse it under its own type.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.common.ktx.imageviewktx.loadImage

/**
 * One row with a title (and an icon when its url is given); a tap runs the action.
 */
open class SingleItemClickAdapter(
    private val title: String,
    private val iconUrl: String,
    private val action: () -> Unit
) : RecyclerView.Adapter<SingleItemClickAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_skill_item_title)
        val iconView: ImageView = itemView.findViewById(R.id.iv_skill_item_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_skill_single_item_click, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.titleView.text = title
        // The else branch is needed so that a recycled holder with a visible icon is hidden again
        // when the url is empty.
        if (iconUrl.isNotEmpty()) {
            holder.iconView.visibility = View.VISIBLE
            holder.iconView.loadImage(iconUrl)
        } else {
            holder.iconView.visibility = View.GONE
        }
        // Each bind sets a new listener, which replaces any earlier one. The action takes no
        // position, since there is only ever one row.
        holder.itemView.setOnClickListener { action() }
    }

    override fun getItemCount(): Int = 1
}
