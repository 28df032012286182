/*
 * Callbacks from a room's scene list: expand toggles and manage clicks.
 */
package com.calverex.smart.light.scene.ui.listener

interface LightRoomSceneAdapterListener {
    fun onRoomExpandChanged(roomId: Long, expand: Boolean)

    fun onManageClick()
}
