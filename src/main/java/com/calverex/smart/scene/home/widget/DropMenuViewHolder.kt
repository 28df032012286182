/*
 * Binds one dropdown menu row: the menu type picks the icon and title, and a tap on the row
 * forwards that type to the callback supplied by the adapter.
 */
package com.calverex.smart.scene.home.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.databinding.DropdownMenuItemBinding
import com.calverex.smart.scene.model.home.DropdownMenuType

class DropMenuViewHolder(
    private val binding: DropdownMenuItemBinding,
    private val onItemClick: (DropdownMenuType) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(dropMenuData: DropdownMenuType) {
        when (dropMenuData) {
            DropdownMenuType.SCENE_MANAGER -> {
                binding.ivMenuIcon.setImageResource(R.drawable.scene_ic_menu_manage)
                binding.tvMenuTitle.setText(R.string.scene_menu_manage)
            }

            DropdownMenuType.SCENE_LOG -> {
                binding.ivMenuIcon.setImageResource(R.drawable.scene_ic_menu_log)
                binding.tvMenuTitle.setText(R.string.scene_menu_log)
            }
        }
        // The listener is set again on every bind, so a recycled row reports the item it now shows
        // rather than the one it was first bound to.
        binding.root.setOnClickListener {
            this.onRowClick(dropMenuData, it)
        }
    }

    private fun onRowClick(type: DropdownMenuType, view: View) {
        onItemClick.invoke(type)
    }
}
