/*
 * Dropdown entries for delaying execution, cancelling a delay and editing the scene detail.
 */
package com.calverex.smart.scene.home.widget

enum class DropdownMenuTypeV2 {
    DELAY_EXECUTION,
    CANCEL_DELAYED_EXECUTION,
    EDIT_SCENE_DETAIL
}
