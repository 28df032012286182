package com.calverex.smart.light.scene.api.repository

/**
 * Where a light scene's details are read and stored.
 */
interface LightSceneDetailRepository
