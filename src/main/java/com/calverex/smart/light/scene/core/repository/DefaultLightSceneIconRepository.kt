/*
 * Supplies a fixed list of four scene icon names from a companion constant; every call returns
 * that same list instance in the same order.
 */
package com.calverex.smart.light.scene.core.repository

import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class DefaultLightSceneIconRepository @Inject constructor(
    private val scope: CoroutineScope
) : LightSceneIconRepository {

    override fun getIcons(): List<String> = ICONS

    companion object {
        private val ICONS = listOf("scene_light_bulb", "scene_light_read", "scene_light_night", "scene_light_party")
    }
}
