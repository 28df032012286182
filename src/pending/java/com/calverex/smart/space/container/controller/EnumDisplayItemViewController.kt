/*
 * Handles the enum display item type: it inflates ViewEnumDisplayBinding into an
 * EnumDisplayViewHolder and passes each model to that holder to bind.
 */
package com.calverex.smart.space.container.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.BaseItemViewController
import com.calverex.smart.space.container.databinding.ViewEnumDisplayBinding
import com.calverex.smart.space.container.uimodel.EnumDisplaySpaceLayoutUIModel

class EnumDisplayItemViewController :
    BaseItemViewController<EnumDisplayViewHolder, EnumDisplaySpaceLayoutUIModel>() {
    companion object {
        /**
         * The type is packed as four 4-bit fields, 1,1,0,4, giving 0x1104 (4356). It keys the
         * handler map, where a clash with another controller makes the first one added win.
         */
        const val ITEM_VIEW_TYPE = (1 shl 12) + (1 shl 8) + (0 shl 4) + (4 shl 0)
    }

    override fun getItemViewType(): Int {
        return ITEM_VIEW_TYPE
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemBinding = ViewEnumDisplayBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return EnumDisplayViewHolder(itemBinding)
    }

    override fun bindViewHolder(holder: EnumDisplayViewHolder, vm: EnumDisplaySpaceLayoutUIModel) {
        holder.bind(vm)
    }
}
