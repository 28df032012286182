package com.calverex.smart.light.album.entity

/**
 * The album's first tile, which takes a new picture with the camera.
 */
object Camera
