/*
 * Supplies one optional title row to a RecyclerView, shown or hidden through setTitleVisible and
 * given an optional top padding through setTopPadding. Both setters keep their state here and send
 * only a change notice for position 0.
 */
package com.calverex.smart.scene.home.tab.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.home.R

class RecommendTitleAdapter : RecyclerView.Adapter<RecommendTitleAdapter.TitleViewHolder>() {

    private var titleVisible = false
    private var topPadding: Int? = null

    override fun getItemCount(): Int = if (titleVisible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.scene_app_template_title_item, parent, false)
        return TitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.applyTopPadding(topPadding)
    }

    fun setTitleVisible(visible: Boolean) {
        // Returning on an unchanged value avoids inserting a second row or removing one that is
        // not there, which would put RecyclerView's count out of step with getItemCount.
        if (titleVisible == visible) return
        titleVisible = visible
        if (visible) {
            notifyItemInserted(0)
        } else {
            notifyItemRemoved(0)
        }
    }

    fun setTopPadding(topPadding: Int?) {
        if (this.topPadding == topPadding) return
        this.topPadding = topPadding
        // While the title is hidden there is no row to rebind; onBindViewHolder applies the stored
        // padding when the row is inserted later.
        if (titleVisible) {
            notifyItemChanged(0)
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is read once, before any override is applied, so passing null restores the layout's
         * own top padding instead of an earlier override.
         */
        private val defaultTopPadding = itemView.paddingTop

        fun applyTopPadding(override: Int?) {
            itemView.setPadding(
                itemView.paddingLeft,
                override ?: defaultTopPadding,
                itemView.paddingRight,
                itemView.paddingBottom
            )
        }
    }
}
