/*
 * Returns canned rhythm curves as lists of maps keyed time, bright and temperature: mode 0 gives
 * the four-node natural curve, and any other mode gives the two-node custom one.
 */
package com.calverex.smart.light.scene.core.repository

import com.calverex.smart.light.scene.api.repository.LightSceneRhythmRepository
import javax.inject.Inject

class DefaultLightSceneRhythmRepository @Inject constructor() : LightSceneRhythmRepository {

    /**
     * Only 0 is tested, so for example mode 1 and mode -1 both return CUSTOM, and each call shares
     * the same list.
     */
    override fun getRhythmNodes(mode: Int): List<Map<String, Any>> = if (mode == 0) NATURAL else CUSTOM

    companion object {
        private fun node(time: String, bright: Int, temperature: Int): Map<String, Any> =
            mapOf("time" to time, "bright" to bright, "temperature" to temperature)

        private val NATURAL = listOf(node("06:30", 40, 80), node("12:00", 100, 60), node("18:30", 70, 30), node("22:00", 10, 0))
        private val CUSTOM = listOf(node("08:00", 80, 50), node("20:00", 30, 10))
    }
}
