package com.calverex.smart.timer.ui.viewmodel

/**
 * One data point a timer sets: its id, its name, the values it can take and the one chosen.
 */
data class TimerDpItem(
    val dpId: String,
    val name: String,
    val values: List<Any>,
    var selectedPosition: Int
) {
    val selectedValue: Any get() = values[selectedPosition]
}
