/*
 * Shows an ability's current value as text beside the icon font taken from the model's view data.
 */
package com.calverex.smart.space.container.controller

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.bean.DataTypeSpec
import com.calverex.smart.space.container.databinding.ViewValueDisplayBinding
import com.calverex.smart.space.container.ext.setIconFont
import com.calverex.smart.space.container.uimodel.ValueDisplaySpaceLayoutUIModel
import com.calverex.smart.space.container.utils.SpaceLogUtil

class ValueDisplayViewHolder(val binding: ViewValueDisplayBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(model: ValueDisplaySpaceLayoutUIModel) {

        val abilityValue =
            model.activity.abilityValue

        // Both checks must hold to use abilityUnitValue: a ValueDataTypeSpec and an Int value. A
        // Float value, or any other spec, falls back to the raw value's toString.
        val text =
            if (model.activity.dataTypeSpec is DataTypeSpec.ValueDataTypeSpec
                && abilityValue is Int
            ) model.activity.abilityUnitValue else abilityValue.toString()
        binding.valueText.text = text

        val viewData =
            model.activity.viewData
        SpaceLogUtil.logDebug("ValueDisplayItemViewController>>>ValueDisplayViewHolder>>>bind>>> abilityValue:$abilityValue icon:${viewData?.icon}")

        binding.tvIconFont.setIconFont(model.activity.viewData?.icon)
    }
}
