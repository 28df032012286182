package com.calverex.smart.light.scene.ui.util

/**
 * Remembers the scene that last took the TV focus, so that focus returns to it when the list comes back.
 */
object LightTvFocusAnchor {
    @JvmStatic
    var anchorSceneId: String? = null
}
