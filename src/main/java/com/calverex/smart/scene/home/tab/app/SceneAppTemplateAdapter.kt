/*
 * Shows app template cards in a RecyclerView. Each card takes its name and icon from an
 * AppTemplateItem, and a tap hands that item to the caller's onCardClick. Lists are diffed by
 * template id, and a card is rebound only when its item differs by equals.
 */
package com.calverex.smart.scene.home.tab.app

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.databinding.SceneAppTemplateCardItemBinding
import com.calverex.smart.scene.home.tab.app.bean.AppTemplateItem

/**
 * The app template cards below the user's apps.
 */
class SceneAppTemplateAdapter(
    private val onCardClick: (AppTemplateItem) -> Unit
) : ListAdapter<AppTemplateItem, SceneAppTemplateAdapter.TemplateViewHolder>(DIFF) {

    class TemplateViewHolder(val binding: SceneAppTemplateCardItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Looked up once per holder; requireViewById throws if the layout lacks the id.
         */
        private val icon: ImageView = ViewCompat.requireViewById(binding.root, R.id.iv_template_icon)
        private val name: TextView = ViewCompat.requireViewById(binding.root, R.id.tv_template_name)

        fun bind(item: AppTemplateItem, onCardClick: (AppTemplateItem) -> Unit) {
            name.text = item.name.orEmpty()
            // An item without an icon URL clears any pending load and image, so a recycled card
            // does not keep the previous template's icon.
            if (item.iconUrl.isNullOrEmpty()) {
                Glide.with(icon).clear(icon)
            } else {
                Glide.with(icon).load(item.iconUrl).into(icon)
            }
            // Set on every bind so that the listener captures the current item, not the one shown
            // before recycling.
            itemView.setOnClickListener { onCardClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.scene_app_template_card_item, parent, false)
        // The binding wraps the inflated root directly; the cast fails unless the layout root is a
        // ConstraintLayout.
        return TemplateViewHolder(SceneAppTemplateCardItemBinding().apply { rootView = root as androidx.constraintlayout.widget.ConstraintLayout })
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.bind(getItem(position), onCardClick)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<AppTemplateItem>() {
            // Two items whose templateId values are both null count as the same item.
            override fun areItemsTheSame(oldItem: AppTemplateItem, newItem: AppTemplateItem) = oldItem.templateId == newItem.templateId
            override fun areContentsTheSame(oldItem: AppTemplateItem, newItem: AppTemplateItem) = oldItem == newItem
        }
    }
}
