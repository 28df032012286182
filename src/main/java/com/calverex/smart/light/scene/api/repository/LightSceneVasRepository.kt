package com.calverex.smart.light.scene.api.repository

/**
 * Where the paid light scene features and their settings are read and stored.
 */
interface LightSceneVasRepository
