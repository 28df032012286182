package com.calverex.smart.light.scene.plug.api.listener

/**
 * Hears that the order of a room's light scenes was saved.
 */
interface ILightSceneSortListener {
    fun onSort(roomId: Long)
}
