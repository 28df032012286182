/*
 * Record launcher entries with ids 1 to 5; fromId(4) gives RECORD_TILE, and an unknown id gives
 * null.
 */
package com.calverex.smart.earphone.enhance.api.enums.component

enum class RecordLauncherId(val id: Int) {
    RECORD_WIDGET_1X1(1),
    RECORD_WIDGET_2X2(2),
    RECORD_SHORTCUT(3),
    RECORD_TILE(4),
    RECORD_LONG_PRESS_MENU(5);

    companion object {
        @JvmStatic
        fun fromId(id: Int): RecordLauncherId? = values().firstOrNull { it.id == id }
    }
}
