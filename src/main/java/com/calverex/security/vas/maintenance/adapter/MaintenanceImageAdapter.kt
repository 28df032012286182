/*
 * Shows the given image strings as picture cells and, while there are fewer than maxCount, one
 * empty add cell after them. The adapter never changes the list itself. Taps are only reported to
 * the listener, as onAddClick from the add cell or onRemoveClick with the tapped picture's
 * position. Any change to the list is made by whoever owns it.
 */
package com.calverex.security.vas.maintenance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.security.vas.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The work order's pictures, each removable, and an add cell while fewer than [maxCount] are there.
 */
class MaintenanceImageAdapter(
    private val context: Context,
    private val images: List<String>,
    private val maxCount: Int
) : RecyclerView.Adapter<MaintenanceImageAdapter.ImageHolder>() {

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onAddClick()

        fun onRemoveClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * For example, with maxCount 3 and two images there are three items, and position 2 is the add
     * cell. With three images there are three items and no add cell.
     */
    override fun getItemCount(): Int = if (images.size < maxCount) images.size + 1 else images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder =
        ImageHolder(LayoutInflater.from(context).inflate(R.layout.vas_maintenance_image_item, parent, false))

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        if (position < images.size) {
            holder.image.setImageURI(images[position])
            holder.remove.visibility = View.VISIBLE
            // Holders are recycled, so this clears a click handler left over from a former add
            // cell; otherwise a picture would still call onAddClick.
            holder.image.setOnClickListener(null)
            // The position is read at click time, so it stays right after items shift. During a
            // layout change it can be RecyclerView.NO_POSITION.
            holder.remove.setOnClickListener { listener?.onRemoveClick(holder.adapterPosition) }
        } else {
            // The cast selects the String overload of setImageURI, which clears any picture left
            // from a recycled cell.
            holder.image.setImageURI(null as String?)
            holder.remove.visibility = View.GONE
            holder.image.setOnClickListener { listener?.onAddClick() }
        }
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: SimpleDraweeView = view.findViewById(R.id.maintenance_image)
        val remove: View = view.findViewById(R.id.maintenance_image_remove)
    }
}
