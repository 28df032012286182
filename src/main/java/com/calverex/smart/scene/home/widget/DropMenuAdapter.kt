/*
 * Shows dropdown menu entries in a RecyclerView, creating a DropMenuViewHolder per row and handing
 * each one the onItemClick callback.
 */
package com.calverex.smart.scene.home.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.home.databinding.DropdownMenuItemBinding
import com.calverex.smart.scene.model.home.DropdownMenuType

class DropMenuAdapter :
    ListAdapter<DropdownMenuType, RecyclerView.ViewHolder>(DropMenuDiffCallBack()) {

    /**
     * Must be assigned before the first view holder is created; each holder keeps the lambda it
     * got at creation, so a later reassignment reaches only new holders.
     */
    lateinit var onItemClick: (DropdownMenuType) -> Unit
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dropMenuData = getItem(position)
        (holder as DropMenuViewHolder).bind(dropMenuData!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DropdownMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DropMenuViewHolder(binding, onItemClick)
    }
}
