package com.calverex.smart.light.scene.api.repository

/**
 * Where the location that sun-following (rhythm) scenes use are read and stored.
 */
interface LightSceneLocationRepository {
    /** The place whose daylight the home's rhythm scenes follow. */
    fun getCityName(homeId: Long): String?
}
