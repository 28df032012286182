/*
 * Holds one child setting entry: code, icon, label name and route, each nullable and null by
 * default.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Unlike the parent entry, it carries no value, unit, data spec or further children.
 */
@Keep
data class EnergySettingSubListItem(
    val code: String? = null,
    val iconUrl: String? = null,
    val langCodeName: String? = null,
    val routeUrl: String? = null,
): Serializable
