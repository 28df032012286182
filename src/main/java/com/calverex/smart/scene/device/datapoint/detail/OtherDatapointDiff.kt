/*
 * Tells DiffUtil how to match and compare OtherTypeData rows in a list.
 */
package com.calverex.smart.scene.device.datapoint.detail

import androidx.recyclerview.widget.DiffUtil
import com.calverex.smart.scene.model.device.OtherTypeData

object OtherDatapointDiff : DiffUtil.ItemCallback<OtherTypeData>() {
    /**
     * Two rows count as the same item when their datapointOption values are equal.
     */
    override fun areItemsTheSame(oldItem: OtherTypeData, newItem: OtherTypeData): Boolean {
        return oldItem.datapointOption == newItem.datapointOption
    }

    /**
     * Only checked and datapointKey are compared, so changes to other fields are not reported as
     * content changes.
     */
    override fun areContentsTheSame(oldItem: OtherTypeData, newItem: OtherTypeData): Boolean {
        return oldItem.checked == newItem.checked && oldItem.datapointKey == newItem.datapointKey
    }
}
