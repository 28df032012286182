package com.calverex.smart.light.scene.api.repository

/**
 * Where the icons a light scene can show are read and stored.
 */
interface LightSceneIconRepository
