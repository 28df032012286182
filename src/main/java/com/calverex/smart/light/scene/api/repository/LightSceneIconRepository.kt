package com.calverex.smart.light.scene.api.repository

/**
 * Where the icons a light scene can show are read and stored.
 */
interface LightSceneIconRepository {
    /** The icons a new scene can take, the first being the default. */
    fun getIcons(): List<String>
}
