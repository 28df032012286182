/*
 * Identity and contents use the same equality test, so a changed entry is removed and re-added,
 * never updated in place.
 */
package com.calverex.smart.scene.home.widget

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.scene.model.home.DropdownMenuType

class DropMenuDiffCallBack : DiffUtil.ItemCallback<DropdownMenuType>() {

    override fun areItemsTheSame(oldItem: DropdownMenuType, newItem: DropdownMenuType): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: DropdownMenuType, newItem: DropdownMenuType): Boolean = oldItem == newItem
}
