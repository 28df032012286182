/*
 * Handles the result of a dimming publish sent to an implicit group. On failure it falls back to
 * publishing to each member device one by one.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.api.bean.LightSceneImplicitGroup
import com.calverex.smart.light.scene.api.utils.LightDpUtil
import com.calverex.smart.sdk.api.IResultCallback

class OnlyLocalDimmingExecuteCallback(

    private val group: LightSceneImplicitGroup,

    private val params: HashMap<String, Any>

) : IResultCallback {

    override fun onError(code: String?, error: String?) {
        L.e(
            "[publish]---->",
            "executeDimming publishDpCodes onerrorcode $code onError $error"
        )
        // The group publish failed, so send the dps to each member device
        for (deviceBean in group.devices.orEmpty()) {
            // Members are looked up again by id to get the current DeviceBean with its schema, and
            // any member that cannot be found is skipped.
            val deviceBeanLocal = LightSceneExecuteUtil.getDeviceBean(deviceBean.id)
            deviceBeanLocal?.let {
                // buildDps turns the params into dp codes for this device, and toDpIdMap maps them
                // to dp ids using the device's schemaMap.
                val dpIdCodes = LightDpUtil.toDpIdMap(
                    LightSceneExecutor.buildDps(it, params),
                    deviceBeanLocal.schemaMap
                )
                LightSceneExecutor.publishDpCodes(
                    it,
                    dpIdCodes
                )
            }
        }
    }

    override fun onSuccess() {
        // A success is only logged with the group type, through the error-level logger.
        L.e(
            "[publish]---->",
            "executeDimming publishDpCodes onSuccess " + group.groupType
        )
    }

}
