/*
 * A ListAdapter that shows IconData entries as 36dp image views and shades the selected one light
 * grey. It reports taps to an OnIconClickListener with the icon URI and the item's position. Diff
 * treats entries with the same URI as the same item and rebinds when the selected flag changes.
 */
package com.calverex.smart.scene.construct.extension

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.widget.ThingSimpleDraweeView

interface OnIconClickListener {
    fun onIconClick(imageUri: String, position: Int)
}

class ManualIconAdapter(
    private val listener: OnIconClickListener
) : ListAdapter<IconData, ManualIconAdapter.IconViewHolder>(Diff) {

    class IconViewHolder(val view: ThingSimpleDraweeView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        /**
         * dp2px turns 36dp into pixels for the current screen density.
         */
        val size = ThingThemeUtil.dp2px(parent.context, 36f)
        val view = ThingSimpleDraweeView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(size, size)
        return IconViewHolder(view)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val item = getItem(position)
        holder.view.setImageURI(item.imageUri)
        // selected is nullable, so a null value counts as not selected.
        holder.view.setBackgroundColor(if (item.selected == true) Color.LTGRAY else Color.TRANSPARENT)
        holder.view.isSelected = item.selected == true
        holder.view.setOnClickListener {
            // The position is read when the click happens, so it reflects later list shifts. It
            // can be NO_POSITION while the item is being removed.
            listener.onIconClick(item.imageUri, holder.bindingAdapterPosition)
        }
    }

    private object Diff : DiffUtil.ItemCallback<IconData>() {
        override fun areItemsTheSame(oldItem: IconData, newItem: IconData) = oldItem.imageUri == newItem.imageUri

        /**
         * Data class equality compares both the URI and the selected flag.
         */
        override fun areContentsTheSame(oldItem: IconData, newItem: IconData) = oldItem == newItem
    }
}
