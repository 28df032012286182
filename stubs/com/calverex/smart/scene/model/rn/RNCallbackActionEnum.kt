// Stand-in for the scene SDK's callback actions reported to the scene panel.
package com.calverex.smart.scene.model.rn

enum class RNCallbackActionEnum(val type: String) {
    TYPE_DELETE_SCENE("deleteScene")
}
