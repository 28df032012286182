// Stand-in for the scene SDK's scene kinds: tap-to-run (manual) and automation.
package com.calverex.smart.scene.model.constant

enum class SceneType(val type: Int) {
    SCENE_TYPE_MANUAL(1),
    SCENE_TYPE_AUTOMATION(2);

    companion object {
        @JvmStatic
        fun getByValue(value: Int): SceneType = values().firstOrNull { it.type == value } ?: SCENE_TYPE_AUTOMATION
    }
}
