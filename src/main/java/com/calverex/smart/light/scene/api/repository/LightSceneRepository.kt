package com.calverex.smart.light.scene.api.repository

/**
 * Where the devices and groups a light scene can act on are read and stored.
 */
interface LightSceneRepository
