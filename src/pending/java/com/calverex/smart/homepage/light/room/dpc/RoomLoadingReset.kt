package com.calverex.smart.homepage.light.room.dpc

import kotlinx.coroutines.delay

/**
 * Waits 500 ms, then marks the fragment as no longer loading room data.
 */
internal suspend fun LightRoomDSLFragment.resetRoomLoadingAfterDelay() {
    // If the coroutine is cancelled during the delay, the flag is left unchanged.
    delay(500)
    isLoadingRoomData = false
}
