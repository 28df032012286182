/*
 * Launcher entry kinds coded 1 to 4: widget, shortcut, tile and long-press menu.
 */
package com.calverex.smart.earphone.enhance.api.enums.component

enum class LauncherType(val type: Int) {
    WIDGET(1),
    SHORTCUT(2),
    TILE(3),
    LONG_PRESS_MENU(4)
}
