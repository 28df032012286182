package com.calverex.smart.light.scene.api.bean

/**
 * The light scene service state the scene list shows: a trial ([isExperience]) and whether it ran out.
 */
class LightSceneVasUIBean {
    var isExperience: Boolean = false
    var isExpired: Boolean = false
}
