/*
 * The clock the time picker uses: 12-hour with AM/PM, or 24-hour.
 */
package com.calverex.smart.timer.ui.enums

enum class TIME_MODE {
    MODE_12,
    MODE_24
}
