/*
 * Shows a list of family entries as rows, each with a title, an optional status line, an optional
 * mode icon and a check mark on the chosen entry, and colours each row by its chosen and focus
 * state. submitList replaces the whole list and rebinds every row. Each Holder keeps its bound
 * item twice: in currentItem for the focus listener and in the container's tag for the click
 * listener. Clicks pass that item to onItemClick. Focus changes recolour the row without a rebind.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.family

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.familylist.ui.bean.FamilyItem
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.familylist.ui.R as FamilyListR

class TvHomeFamilyAdapter(
    private val context: Context,
    private val onItemClick: (FamilyItem) -> Unit
) : RecyclerView.Adapter<TvHomeFamilyAdapter.Holder>() {

    /**
     * Filled only through submitList. Row positions map directly to indexes in this list.
     */
    private val items = mutableListOf<FamilyItem>()
    private val themeColor = ThingTheme.M1
    private val unselectedTextColor = Color.WHITE
    private val inviteStatusColor = 0xFFA6AFBF.toInt()
    private val defaultBackgroundColor = 0xFF2F3136.toInt()
    private val focusedBackgroundColor = 0x33FF9E50
    /**
     * Converts the 18dp radius to pixels with the screen density. For example, a density of 2.0
     * gives 36px.
     */
    private val cornerRadius = 18f * context.resources.displayMetrics.density

    override fun getItemCount(): Int = items.size

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until the next submit.
     */
    fun submitList(newItems: List<FamilyItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Gives the index of the first chosen item. For example, [false, true, true] gives 1. With no
     * chosen item, or an empty list, it falls back to 0, even when no row exists at 0.
     */
    fun selectedIndex(): Int = items.indexOfFirst { it.isChoosed }.takeIf { it >= 0 } ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.tv_family_switch_item, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemContainer: View = itemView.findViewById(R.id.item_container)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val inviteStatusView: TextView = itemView.findViewById(R.id.tv_invite_status)
        private val smbTagView: ImageView = itemView.findViewById(R.id.iv_smb_tag)
        private val checkedView: ImageView = itemView.findViewById(R.id.iv_checked)
        /**
         * Kept because the focus listener gets no item argument. It stays null until the first
         * bind.
         */
        private var currentItem: FamilyItem? = null

        init {
            checkedView.setImageResource(R.drawable.checkedIcon)
            // The row root is made non-focusable so focus lands on itemContainer, whose listener
            // drives the colours.
            itemView.isFocusable = false
            itemView.isFocusableInTouchMode = false
            TvHomeFocusPolicy.bindDefaultKeyListener(itemContainer)
            itemContainer.setOnClickListener {
                // Reads the item from the tag set in bind, so a recycled holder reports its
                // current item. A tag that is not a FamilyItem is ignored.
                val item = it.tag as? FamilyItem ?: return@setOnClickListener
                onItemClick(item)
            }
            itemContainer.setOnFocusChangeListener { _, hasFocus ->
                currentItem?.let { updateColors(it, hasFocus) }
            }
        }

        fun bind(item: FamilyItem) {
            currentItem = item
            itemContainer.tag = item
            titleView.text = item.title
            // The status text appears only when dealStatus is 1 and is hidden for every other
            // value.
            if (item.dealStatus == 1) {
                inviteStatusView.visibility = View.VISIBLE
                inviteStatusView.setText(FamilyListR.string.dealStatusText)
            } else {
                inviteStatusView.visibility = View.GONE
            }

            // Only homeMode 1 and 2 have an icon. Any other value hides the tag view.
            when (item.homeMode) {
                1 -> {
                    smbTagView.visibility = View.VISIBLE
                    smbTagView.setImageResource(FamilyListR.drawable.homeModeIcon1)
                }
                2 -> {
                    smbTagView.visibility = View.VISIBLE
                    smbTagView.setImageResource(FamilyListR.drawable.homeModeIcon2)
                }
                else -> smbTagView.visibility = View.GONE
            }

            checkedView.visibility = if (item.isChoosed) View.VISIBLE else View.GONE
            // Passes the container's live focus state, so a recycled row that still holds focus
            // stays highlighted after a rebind.
            updateColors(item, itemContainer.isFocused)
        }

        /**
         * The title uses themeColor when the item is chosen or focused, but the background follows
         * focus alone. For example, a chosen row without focus gets theme-coloured text on the
         * default background.
         */
        private fun updateColors(item: FamilyItem, isFocused: Boolean) {
            val isSelected = item.isChoosed
            titleView.setTextColor(if (isSelected || isFocused) themeColor else unselectedTextColor)
            inviteStatusView.setTextColor(inviteStatusColor)
            itemContainer.background = createBackground(
                if (isFocused) focusedBackgroundColor else defaultBackgroundColor
            )
        }

        /**
         * Builds a new drawable on each call, so rows never share one mutable background.
         */
        private fun createBackground(color: Int): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = this@TvHomeFamilyAdapter.cornerRadius
                setColor(color)
            }
        }
    }
}
