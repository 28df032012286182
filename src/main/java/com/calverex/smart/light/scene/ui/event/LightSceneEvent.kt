package com.calverex.smart.light.scene.ui.event

import com.calverex.android.eventbus.LiveEvent

/**
 * Light scene channels on ThingLiveBus.
 */
interface LightSceneEvent {
    /** Scene data changed; scene cards reload. */
    fun refresh(): LiveEvent<LightRoomSceneRefreshEventModel>

    /** Opens scene management, preselecting the sent rule id (may be null). */
    fun openSceneManagement(): LiveEvent<String>
}
