package com.calverex.smart.light.scene.api.repository

/**
 * Where the location that sun-following (rhythm) scenes use are read and stored.
 */
interface LightSceneLocationRepository
