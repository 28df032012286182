/*
 * Handles the value display item type: it inflates ViewValueDisplayBinding into a
 * ValueDisplayViewHolder and passes each model to that holder to bind.
 */
package com.calverex.smart.space.container.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.BaseItemViewController
import com.calverex.smart.space.container.databinding.ViewValueDisplayBinding
import com.calverex.smart.space.container.uimodel.ValueDisplaySpaceLayoutUIModel

class ValueDisplayItemViewController :
    BaseItemViewController<ValueDisplayViewHolder, ValueDisplaySpaceLayoutUIModel>() {
    companion object {
        /**
         * The fields are packed as 1,1,1,3, so 4096+256+16+3 gives 0x1113 (4371). Items must
         * report this exact itemViewType to reach this controller.
         */
        const val ITEM_VIEW_TYPE = (1 shl 12) + (1 shl 8) + (1 shl 4) + (3 shl 0)
    }

    override fun getItemViewType(): Int {
        return ITEM_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemBinding = ViewValueDisplayBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ValueDisplayViewHolder(itemBinding)
    }

    override fun bindViewHolder(
        holder: ValueDisplayViewHolder,
        vm: ValueDisplaySpaceLayoutUIModel
    ) {
        holder.bind(vm)
    }
}
