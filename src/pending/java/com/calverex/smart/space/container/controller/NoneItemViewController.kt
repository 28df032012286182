/*
 * Handles the empty item type: it inflates ItemSpaceNoneViewBinding into a NoneViewHolder and
 * binds no data, so the view shows only its inflated layout.
 */
package com.calverex.smart.space.container.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.BaseItemViewController
import com.calverex.smart.space.container.databinding.ItemSpaceNoneViewBinding
import com.calverex.smart.space.container.uimodel.NoneSpaceLayoutUIModel

class NoneItemViewController :
    BaseItemViewController<NoneViewHolder, NoneSpaceLayoutUIModel>() {
    companion object {
        /**
         * This uses the same nibble packing as the other controllers, with the low field 0, which
         * gives 0x1100 (4352).
         */
        const val ITEM_VIEW_TYPE = (1 shl 12) + (1 shl 8) + (0 shl 4) + (0 shl 0)
    }

    override fun getItemViewType(): Int {
        return ITEM_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemBinding = ItemSpaceNoneViewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NoneViewHolder(itemBinding)
    }

    override fun bindViewHolder(holder: NoneViewHolder, vm: NoneSpaceLayoutUIModel) {
    }
}
