/*
 * A scene as a card lists it, with its icon and background color; SceneIcon pairs just those two.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.bean

data class SceneInstanceItem(
    var sceneId: String? = null,
    var sceneName: String? = null,
    var homeId: Long? = null,
    var type: Int? = null,
    var fgIcon: String? = null,
    var bgColor: String? = null
)

data class SceneIcon(val fgIcon: String?, val bgColor: String?)
