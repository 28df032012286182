/*
 * Binds a fixed list of DeviceHelpData to AiItemSupportDevBinding rows, one row per item in list
 * order. The list is taken as given and never changed here, so the item count always equals its
 * size and nothing needs a notify call.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiItemSupportDevBinding
import com.calverex.smart.ai.aiassistant.ui.data.DeviceHelpData
import com.calverex.smart.common.ktx.imageviewktx.loadImage

/**
 * The devices an answer's help is about: icon, name and category.
 */
class DeviceHelperItemAdapter(private val items: List<DeviceHelpData>) :
    RecyclerView.Adapter<DeviceHelperItemAdapter.Holder>() {

    class Holder(val binding: AiItemSupportDevBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(AiItemSupportDevBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.ivDevIcon.loadImage(item.icon)
        /**
         * The row layout is shared with other device lists. Hiding the title on every bind means a
         * recycled row never shows one here.
         */
        holder.binding.tvTitle.visibility = View.GONE
        holder.binding.tvDevInfo.text = item.deviceName
        holder.binding.tvDevStatus.text = item.category
    }

    override fun getItemCount(): Int = items.size
}
