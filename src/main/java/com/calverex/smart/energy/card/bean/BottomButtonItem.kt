package com.calverex.smart.energy.card.bean

import androidx.annotation.Keep

/**
 * Bottom toolbar button item
 *
 * @property title Button title (required)
 * @property value Button value (required)
 * @property code Button code
 * @property iconUrl Button icon URL
 * @property routeUrl Route jump link
 * @property dataSpecType Data type
 */
@Keep
data class BottomButtonItem(
    val title: String,
    val value: String,
    val code: String? = null,
    val iconUrl: String? = null,
    val routeUrl: String? = null,
    val dataSpecType: String? = null
)
