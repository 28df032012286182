/*
 * Holds dropdown options, each V2 menu type mapped to a callback that takes a String.
 */
package com.calverex.smart.scene.home.widget

data class DropdownMenuDataV2(
    val options: Map<DropdownMenuTypeV2, (String) -> Unit>,
)
