/*
 * Serializable value-specification model. Every field is nullable and defaults to null, so partly
 * filled data still constructs.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DataSpecModel(
    val type: String? = null,
    val range: List<String>? = null,
    val rangeInfo: List<RangeInfoItem>? = null,
    val max: String? = null,
    val min: String? = null,
    val scale: Int? = null,
    val step: String? = null,
    val unit: String? = null,
    val falseValue: String? = null,
    val trueValue: String? = null
) : Serializable
