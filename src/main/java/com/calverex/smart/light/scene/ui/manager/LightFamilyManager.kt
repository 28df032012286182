/*
 * Process-wide holder for a mutable homeId that starts at 0.
 */
package com.calverex.smart.light.scene.ui.manager

/**
 * 维护和暴露homeId
 */
object LightFamilyManager {
    var homeId: Long = 0L
}
