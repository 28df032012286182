/*
 * A ListAdapter that draws each PaletteData entry as a 36dp oval filled with its colour, with a
 * 3dp black ring around the selected one. Taps go to an OnPaletteClickListener with the colour
 * string and the item's position. Diff treats entries with the same colour string as the same
 * item.
 */
package com.calverex.smart.scene.construct.extension

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ThingThemeUtil

interface OnPaletteClickListener {
    fun onPaletteClick(color: String, position: Int)
}

class ManualPaletteAdapter(
    private val listener: OnPaletteClickListener
) : ListAdapter<PaletteData, ManualPaletteAdapter.PaletteViewHolder>(Diff) {

    class PaletteViewHolder(val view: ImageView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaletteViewHolder {
        val size = ThingThemeUtil.dp2px(parent.context, 36f)
        val view = ImageView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(size, size)
        return PaletteViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaletteViewHolder, position: Int) {
        val item = getItem(position)
        // A fresh drawable is made on each bind, so a recycled view does not keep the ring from a
        // previously selected item.
        val dot = GradientDrawable()
        dot.shape = GradientDrawable.OVAL
        try {
            // Colours are stored without '#', so "FF8800" is parsed as "#FF8800". A string that
            // Color.parseColor rejects throws IllegalArgumentException and gets a grey dot
            // instead.
            dot.setColor(Color.parseColor("#${item.color}"))
        } catch (e: IllegalArgumentException) {
            dot.setColor(Color.GRAY)
        }
        if (item.selected == true) {
            dot.setStroke(ThingThemeUtil.dp2px(holder.view.context, 3f), Color.BLACK)
        }
        holder.view.setImageDrawable(dot)
        holder.view.isSelected = item.selected == true
        holder.view.setOnClickListener {
            // The position is read when the click happens and can be NO_POSITION while the item is
            // being removed.
            listener.onPaletteClick(item.color, holder.bindingAdapterPosition)
        }
    }

    private object Diff : DiffUtil.ItemCallback<PaletteData>() {
        override fun areItemsTheSame(oldItem: PaletteData, newItem: PaletteData) = oldItem.color == newItem.color

        override fun areContentsTheSame(oldItem: PaletteData, newItem: PaletteData) = oldItem == newItem
    }
}
