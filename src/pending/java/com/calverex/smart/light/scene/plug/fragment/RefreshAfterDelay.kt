/*
 * Waits 200 ms, then has the fragment's adapter refresh its devices.
 */
package com.calverex.smart.light.scene.plug.fragment

import kotlinx.coroutines.delay

internal suspend fun LightSceneStepNormalSceneFragment.refreshAfterDelay() {
    delay(200L)
    mDeviceAdapter.refreshDevices()
}
