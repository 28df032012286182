/*
 * Keeps, for each tab number, a filter condition and a lazily created async list whose updates are
 * compared with EntryDiff.
 */
package com.calverex.smart.add

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.home.adv.api.bean.BaseUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean

/**
 * Holds, per tab, the filter conditions and the list of rows shown.
 */
internal class AddEntryDataHelper {

    /**
     * A tab may map to null, and getCondition returns null for it just as for an unset tab.
     */
    private val conditions = HashMap<Int, DeviceSearchConditionsBean?>()
    private val entries = HashMap<Int, AsyncSimpleList<BaseUIBean<Any>>>()

    fun getCondition(tab: Int): DeviceSearchConditionsBean? = conditions[tab]

    fun setCondition(tab: Int, cd: DeviceSearchConditionsBean?) {
        conditions[tab] = cd
    }

    /**
     * Created on first request, so every tab has its own list with the same diff rules.
     */
    fun getEntries(tab: Int): AsyncSimpleList<BaseUIBean<Any>> =
        entries.getOrPut(tab) { AsyncSimpleList(EntryDiff) }

    fun setEntries(tab: Int, list: List<BaseUIBean<Any>>) {
        getEntries(tab).submitList(list)
    }

    private object EntryDiff : DiffUtil.ItemCallback<BaseUIBean<Any>>() {
        override fun areItemsTheSame(oldItem: BaseUIBean<Any>, newItem: BaseUIBean<Any>): Boolean =
            if (oldItem is AddEntryBean && newItem is AddEntryBean) {
                oldItem.key == newItem.key
            } else {
                // Other rows match by class alone, so an AddEntryBean and a row of another type
                // never count as the same item.
                oldItem.javaClass == newItem.javaClass
            }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: BaseUIBean<Any>, newItem: BaseUIBean<Any>): Boolean =
            if (oldItem is AddEntryBean && newItem is AddEntryBean) {
                // Only these five fields are compared, so a change elsewhere in an entry does not
                // redraw it.
                oldItem.name == newItem.name && oldItem.icon == newItem.icon &&
                    oldItem.roomName == newItem.roomName &&
                    oldItem.isSelected == newItem.isSelected && oldItem.isEnable == newItem.isEnable
            } else {
                // Other rows have equal content only when they are the same instance, so a rebuilt
                // row of another type is always redrawn.
                oldItem === newItem
            }
    }
}
