/*
 * Shows a list mixing the Camera object with MediaBean images, each row inflated from one layout
 * and told apart only when bound. Images load their Uri; any other item shows the camera icon.
 * Clicks pass the bound item back unchanged.
 */
package com.calverex.smart.light.album.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.light.album.entity.Camera
import com.calverex.smart.light.album.entity.MediaBean

/**
 * The album grid: the camera tile, then one square per image. A tap hands the item to [onItemClick].
 */
class LightAlbumAdapter(
    private val onItemClick: (Any) -> Unit
) : ListAdapter<Any, LightAlbumAdapter.ItemViewHolder>(DIFF) {

    /**
     * Both types share a holder and layout; the type mainly keeps their recycled views in separate
     * pools.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is Camera) TYPE_CAMERA else TYPE_MEDIA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.light_album_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        val image = holder.image
        if (item is MediaBean) {
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setImageURI(item.uri)
        } else {
            image.scaleType = ImageView.ScaleType.CENTER
            image.setImageResource(R.drawable.light_album_ic_camera)
        }
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<View>(R.id.light_album_image) as ImageView
    }

    private companion object {
        const val TYPE_CAMERA = 0
        const val TYPE_MEDIA = 1

        val DIFF = object : DiffUtil.ItemCallback<Any>() {
            // Camera is one object, so identity matches it; images match by id even when other
            // fields changed, and areContentsTheSame then compares the data class fields.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                oldItem === newItem || (oldItem is MediaBean && newItem is MediaBean && oldItem.id == newItem.id)

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
        }
    }
}
