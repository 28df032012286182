package com.calverex.smart.camera.panelimpl.cloud

import android.content.Context

/**
 * Whether the storage panel first recommends turning on pushes for a camera; the recommendation
 * screen is in no file, so the panel opens straight away.
 */
object PushRecommendCache {

    @JvmStatic
    fun checkPushRecommend(homeId: String, devId: String, context: Context?, next: () -> Unit) {
        next()
    }
}
