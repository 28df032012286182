package com.calverex.smart.scene.core

import com.calverex.smart.scene.model.constant.SceneType

/** The scene kind as analytics name it: "manual" (tap-to-run) or "auto". */
fun SceneType.toAnalysisValue(): String = when (this) {
    SceneType.SCENE_TYPE_MANUAL -> "manual"
    SceneType.SCENE_TYPE_AUTOMATION -> "auto"
}
