/*
 * Pairs a property code with its value, both required non-null strings.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep

@Keep
data class PropertySetSettingItem(
    val code: String,
    val value: String,
)
