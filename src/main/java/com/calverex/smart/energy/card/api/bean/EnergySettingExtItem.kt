/*
 * Describes one setting entry with its code, icon, label name, route, unit, value, data spec and
 * an optional list of child entries.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every field defaults to null; a null subList differs from an empty one.
 */
@Keep
data class EnergySettingExtItem(
    val code: String? = null,
    val dataSpec: DataSpecModel? = null,
    val iconUrl: String? = null,
    val langCodeName: String? = null,
    val routeUrl: String? = null,
    val unit: String? = null,
    val value: String? = null,
    val subList: List<EnergySettingSubListItem>? = null
): Serializable
