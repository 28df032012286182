/*
 * The light setting a scene edit works on, or NONE.
 */
package com.calverex.smart.light.scene.api.constant

enum class LightSceneEditMode {
    NONE,
    BRIGHT,
    TEMP,
    COLOUR
}
