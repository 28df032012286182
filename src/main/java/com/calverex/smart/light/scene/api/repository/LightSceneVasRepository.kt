package com.calverex.smart.light.scene.api.repository

import com.calverex.light.android.scene.bean.ThingLightVasInfoBean

/**
 * Where the paid light scene features and their settings are read and stored.
 */
interface LightSceneVasRepository {
    fun getBrightValue(roomId: Long, code: String): Int

    fun getVasInfo(): ThingLightVasInfoBean?

    fun startTrial(): Boolean
}
