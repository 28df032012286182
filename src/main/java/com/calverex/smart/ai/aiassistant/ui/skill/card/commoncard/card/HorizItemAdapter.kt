/*
 * Shows one HorizBean as a single tappable row with an optional icon and a title. Binding hides
 * the icon when its URL is null or empty, and otherwise loads it with Glide. Binding also sets a
 * click listener that first runs checkHomeAndRole with the bean's homeId and homeRelate. Only
 * through that check's callback does RouterUtils route using linkType and link.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.extension.checkHomeAndRole
import com.calverex.smart.ai.aiassistant.ui.skill.bean.HorizBean
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.utils.RouterUtils

class HorizItemAdapter(val horizBean: HorizBean) : RecyclerView.Adapter<HorizItemAdapter.HorizItemViewHolder>() {

    class HorizItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvName)
        val iconView: ImageView = itemView.findViewById(R.id.ivIcon)

        /**
         * Whether routing happens is left to checkHomeAndRole, which receives the routing lambda.
         * A null link is passed on as an empty string.
         */
        private fun onItemClick(holder: HorizItemViewHolder, horizBean: HorizBean, view: View) {
            checkHomeAndRole(
                holder.itemView.context,
                horizBean.homeId,
                horizBean.homeRelate,
                false
            ) {
                RouterUtils.route(holder.itemView.context, horizBean.linkType, horizBean.link ?: "")
            }
        }

        fun bind(horizBean: HorizBean) {
            if (horizBean.icon.isNullOrEmpty()) {
                iconView.visibility = View.GONE
            } else {
                // VISIBLE is set explicitly so that a recycled holder whose icon was hidden shows
                // it again.
                iconView.visibility = View.VISIBLE
                Glide.with(itemView.context)
                    .load(horizBean.icon)
                    .into(iconView)
            }
            titleView.text = horizBean.title
            // The listener is replaced on every bind, so it always captures the bean bound last.
            itemView.setOnClickListener {
                onItemClick(this, horizBean, it)
            }
        }
    }

    /**
     * Always one row, whatever the bean contains.
     */
    override fun getItemCount(): Int = 1


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HorizItemViewHolder {
        val holder = HorizItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.s_aiassistant_item_skill_horizontal_click_adapter, parent, false)
        )

        return holder
    }

    override fun onBindViewHolder(holder: HorizItemViewHolder, position: Int) {
        holder.bind(horizBean)
    }

}
