package com.calverex.smart.light.scene.plug.api

import android.content.Context

/**
 * The light scene plug-in's scene management page.
 */
interface IPlugLightScene {
    fun openSceneManage(context: Context, roomId: Long, requestCode: Int)
}
