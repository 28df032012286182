/*
 * Handles the result of publishing a dimming change to a whole implicit group, and on failure
 * sends the same params to each sub device one at a time.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.api.bean.LightSceneImplicitGroup
import com.calverex.smart.light.scene.api.bean.LightSceneImplicitSubDevice
import com.calverex.smart.light.scene.api.utils.LightDpUtil
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * callback of [LightSceneExecutor.executeOnlyLocalDimming]
 */
internal class LightSceneExecutorExecuteOnlyLocalDimmingCallback(
    val group: LightSceneImplicitGroup,
    val params: HashMap<String, Any>
) : IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.e(TAG, "executeDimming publishDpCodes onerrorcode $code onError $error")
        // group publish failed: publish to every sub device on its own
        for (lightSceneImplicitSubDevice: LightSceneImplicitSubDevice in group.devices ?: return) {
            // A sub device whose DeviceBean cannot be found is skipped, and the rest are still
            // tried.
            val bean: DeviceBean = LightSceneExecuteUtil.getDeviceBean(lightSceneImplicitSubDevice.id)
                ?: continue
            // buildDps turns the shared params into values for this bean, and the result is
            // converted with this bean's own schemaMap, so each device is sent a map that fits its
            // schema.
            val publishDps = LightDpUtil.toDpIdMap(
                LightSceneExecutor.buildDps(bean, params),
                bean.schemaMap
            )
            LightSceneExecutor.publishDpCodes(bean, publishDps)
        }
    }

    override fun onSuccess() {
        // A success only logs the group type, and no per-device publish follows.
        L.e(TAG, "executeDimming publishDpCodes onSuccess " + group.groupType)
    }

    private companion object{
        const val TAG = "[publish]---->"
    }
}
