package com.calverex.smart.energy.card.bean

import androidx.annotation.Keep

/**
 * Running mode item
 *
 * @property title Mode title (required)
 * @property value Mode value (required)
 * @property iconUrl Mode icon URL
 * @property state Mode state
 * @property routeUrl Route jump link
 */
@Keep
data class RunModeItem(
    val title: String,
    val value: String,
    val iconUrl: String? = null,
    val state: State = State.UNSELECTED,
    val routeUrl: String? = null
) {
    @Keep
    enum class State {
        SELECTED,        // Selected state
        UNSELECTED,      // Unselected state
        NOT_CONFIGURED   // Not configured
    }
}
