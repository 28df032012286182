package com.calverex.smart.light.scene.room.api

import java.util.concurrent.ConcurrentHashMap

/**
 * Which rooms show their whole light scene list; a room not set is collapsed.
 */
object LightSceneExpandManager {

    private val expandStates = ConcurrentHashMap<Long, Boolean>()

    fun getExpandStates(): Map<Long, Boolean> = HashMap(expandStates)

    fun setExpand(roomId: Long, expand: Boolean) {
        expandStates[roomId] = expand
    }

    fun reset() {
        expandStates.clear()
    }
}
