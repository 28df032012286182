package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Device facts a scene's actions are checked against, and running an action's data points.
 */
interface ExtRepository {

    fun getDevice(devId: String?): DeviceBean?

    /**
     * Whether the device's data points the action sets can be written and read back.
     */
    fun isActionModeWR(devId: String?, executorProperty: Map<String, Any>?): Boolean

    fun isDeviceDpOk(devId: String?, executorProperty: Map<String, Any>?): Boolean

    fun executeDeviceDp(action: SceneAction)

    /**
     * Adds ([com.calverex.smart.scene.model.constant.SendGidSidType]) or deletes the action's
     * standard scene on its gateway; whether the gateway took it.
     */
    fun sendStandardScene(actionType: Int, action: SceneAction): Boolean

    /**
     * The colours (hex, no '#') and icon addresses a tap-to-run scene's card can take, or null when
     * the cloud gives none.
     */
    suspend fun loadIconStyles(): Pair<List<String>, List<String>>?
}
