package com.calverex.smart.light.scene.api.repository

/**
 * Where the rhythm (time of day) light scenes are read and stored.
 */
interface LightSceneRhythmRepository
