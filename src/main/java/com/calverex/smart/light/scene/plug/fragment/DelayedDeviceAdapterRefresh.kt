package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.delay

/** Waits briefly, then refreshes the device list. */
internal suspend fun refreshDeviceAdapterDelayed(fragment: LightSceneStepNormalSceneFragment) {
    // 200 ms; cancellation during the wait skips the refresh.
    delay(200)
    fragment.mDeviceAdapter.refresh()
}
