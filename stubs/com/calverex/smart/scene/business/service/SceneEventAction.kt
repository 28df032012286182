// Stand-in for the scene business library's scene event kinds.
package com.calverex.smart.scene.business.service

enum class SceneEventAction(val action: String) {
    SCENE_EVENT_TYPE_ADD("add"),
    SCENE_EVENT_TYPE_EDIT("edit"),
    SCENE_EVENT_TYPE_DELETE("delete")
}
