// Stand-in for the light scene plug-in's listener of scene order changes in a room.
package com.calverex.smart.light.scene.plug.api.listener

interface ILightSceneSortListener {
    fun onSort(roomId: Long)
}
