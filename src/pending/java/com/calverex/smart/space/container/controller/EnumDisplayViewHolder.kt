/*
 * Shows an enum-valued ability by finding the sub-entry of the model's view data whose key equals
 * the current value as a string, then displaying that entry's icon font and text.
 */
package com.calverex.smart.space.container.controller

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.container.databinding.ViewEnumDisplayBinding
import com.calverex.smart.space.container.ext.setIconFont
import com.calverex.smart.space.container.uimodel.EnumDisplaySpaceLayoutUIModel
import com.calverex.smart.space.container.utils.SpaceLogUtil

class EnumDisplayViewHolder(val binding: ViewEnumDisplayBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(model: EnumDisplaySpaceLayoutUIModel) {

        val viewData =
            model.activity.viewData
        val abilityValue =
            model.activity.abilityValue
        val enumSubViewData =
            viewData?.subList?.firstOrNull { it.key == abilityValue?.toString() }

        SpaceLogUtil.logDebug("EnumDisplayItemViewController>>>EnumDisplayViewHolder>>>bind>>> abilityValue:$abilityValue icon:${enumSubViewData?.icon}")

        binding.tvIconFont.setIconFont(enumSubViewData?.icon)
        binding.valueText.text = enumSubViewData?.text ?: ""
    }
}
