// Stand-in for the scene SDK's validation kinds (create, edit, delete a scene).
package com.calverex.smart.scene.model.constant.createSceneType

enum class ValidateSceneActionEnum {
    ACTION_CREATE_SCENE,
    ACTION_EDIT_SCENE,
    ACTION_DELETE_SCENE
}
