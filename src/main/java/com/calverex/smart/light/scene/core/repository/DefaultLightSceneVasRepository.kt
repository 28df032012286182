package com.calverex.smart.light.scene.core.repository

import com.calverex.light.android.scene.bean.ThingLightVasInfoBean
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.core.data.LightSceneVasManager
import javax.inject.Inject

class DefaultLightSceneVasRepository @Inject constructor() : LightSceneVasRepository {

    /** The room's brightness as its scenes set it last; full brightness when none does. */
    override fun getBrightValue(roomId: Long, code: String): Int {
        val room = LightSceneDataManager.getInstance().getRoomSceneBean(roomId.toString())
        return room?.sceneList.orEmpty().lastOrNull { it.isBrightVisible }?.brightPercent ?: 100
    }

    override fun getVasInfo(): ThingLightVasInfoBean? = LightSceneVasManager.getInstance().vasInfo

    /** A trial starts once; a paid or running service is left as it is. */
    override fun startTrial(): Boolean {
        if (LightSceneVasManager.getInstance().vasInfo != null) {
            return false
        }
        val trial = ThingLightVasInfoBean.Value()
        trial.mode = 0
        trial.isExpired = false
        LightSceneVasManager.getInstance().vasInfo = ThingLightVasInfoBean().apply { value = trial }
        return true
    }
}
