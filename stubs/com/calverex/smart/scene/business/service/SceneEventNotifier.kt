// Stand-in for the scene business library's scene change notices (sent as an in-app broadcast).
@file:JvmName("SceneEventNotifier")
package com.calverex.smart.scene.business.service

import android.content.Context
import android.content.Intent

const val ACTION_SCENE_DELETED = "com.calverex.smart.scene.action.SCENE_DELETED"

fun Context.notifySceneDeleted(sceneId: String?) {
    sendBroadcast(Intent(ACTION_SCENE_DELETED).setPackage(packageName).putExtra("sceneId", sceneId))
}
