package com.calverex.security.vas.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.security.vas.R

class MessageImageAdapter(private val images: List<String>) : RecyclerView.Adapter<MessageImageAdapter.ImageViewHolder>() {

    private var onItemClickListener: ((String, Int) -> Unit)? = null

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView = itemView.findViewById<SimpleDraweeView>(R.id.message_image)

        init {
            imageView.setOnClickListener { view ->
                val tag = view.tag
                if (tag is Pair<*,*>) {
                    onItemClickListener?.run {
                        invoke(tag.first as String, (tag.second as Int))
                    }
                }
            }
        }

        fun bind(image: String, position: Int) {
            imageView.setImageURI(image)
            imageView.tag = Pair(image, position)
        }
    }

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(images[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.message_item_image, parent, false)
        return ImageViewHolder(view)
    }

    fun setOnImageClickListener(listener: (String, Int) -> Unit) {
        onItemClickListener = listener
    }

}
