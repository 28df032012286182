package com.calverex.smart.light.scene.api.repository

/**
 * Where the rooms and areas light scenes belong to are read and stored.
 */
interface LightSceneRoomRepository
