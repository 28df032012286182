/*
 * Immutable pairing of an integer type with a launcher id and that launcher's add state, for
 * example RECORD_TILE in state ADDED.
 */
package com.calverex.smart.earphone.enhance.api.bean

import com.calverex.smart.earphone.enhance.api.enums.component.ComponentAddState
import com.calverex.smart.earphone.enhance.api.enums.component.RecordLauncherId

data class LauncherStateBean(
    val type: Int,
    val launcherId: RecordLauncherId,
    val state: ComponentAddState,
)
