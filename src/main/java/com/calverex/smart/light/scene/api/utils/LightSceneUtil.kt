package com.calverex.smart.light.scene.api.utils

import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.common.ktx.serviceOf

object LightSceneUtil {

    /**
     * The home the user is in, or 0 when no family service or home is known.
     */
    @JvmStatic
    fun getHomeId(): Long = serviceOf<AbsFamilyService>()?.currentHomeId ?: 0L
}
