package com.calverex.smart.light.scene.api.repository

/**
 * Where the rhythm (time of day) light scenes are read and stored.
 */
interface LightSceneRhythmRepository {
    /** The nodes of rhythm [mode] (0 natural, 1 custom): each a time of day with brightness and warmth. */
    fun getRhythmNodes(mode: Int): List<Map<String, Any>>
}
