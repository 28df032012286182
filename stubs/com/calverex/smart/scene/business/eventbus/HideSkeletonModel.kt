// Stand-in for the scene business library's event: a scene list of one kind has loaded, its skeleton can go.
package com.calverex.smart.scene.business.eventbus

import com.calverex.smart.scene.model.constant.SceneType

data class HideSkeletonModel(val sceneType: SceneType)
