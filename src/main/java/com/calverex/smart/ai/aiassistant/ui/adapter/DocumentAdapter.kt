/*
 * Shows a list of Bean entries in a RecyclerView, one title per row, and opens the entry's url
 * through UrlRouter when a row is tapped. Each bind reads items by position, so replacing the
 * items var needs a RecyclerView notify call to keep rows and getItemCount in step.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.ItemDocumentBinding
import com.calverex.smart.ai.aiassistant.ui.data.Bean
import com.calverex.smart.api.router.UrlRouter

class DocumentAdapter(var items: List<Bean>) :
    RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemDocumentBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        /**
         * Passing parent with attachToRoot false lets the row's layout params resolve while the
         * RecyclerView attaches the view itself.
         */
        val binding = ItemDocumentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * The click listener is set again on every bind, so a recycled holder opens the url of the
     * item it now shows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvTitle.text = item.title
        // 点击打开文档链接
        holder.itemView.setOnClickListener { view ->
            UrlRouter.open(view.context, item.url)
        }
    }

    override fun getItemCount() = items.size
}
