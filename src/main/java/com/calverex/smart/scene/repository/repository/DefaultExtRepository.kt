/*
 * Answers device questions for scene actions from DeviceUtil's device beans, and pushes an
 * action's data points to its device through the device SDK. The two check methods compare an
 * action's executor properties with the bean's schema modes or its current dps values.
 * executeDeviceDp sends those properties as JSON and does not wait for the result.
 * sendStandardScene finds the gateway through the third entry of the action's standard scene info.
 */
package com.calverex.smart.scene.repository.repository

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.execute.DeviceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.SendGidSidType
import com.calverex.smart.scene.repository.api.ExtRepository
import com.calverex.smart.sdk.ThingDevice
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import javax.inject.Inject

/** Device facts from the home's device data; actions run through the device SDK. */
class DefaultExtRepository @Inject constructor() : ExtRepository {

    override fun getDevice(devId: String?): DeviceBean? = DeviceUtil.getDeviceBean(devId)

    override fun isActionModeWR(devId: String?, executorProperty: Map<String, Any>?): Boolean {
        // Only ZigBee sub-devices qualify; an unknown device or a device of any other kind gives
        // false.
        val device = getDevice(devId)?.takeIf { it.isZigBeeSubDev } ?: return false
        val schema = device.schemaMap
        // Every property key must map to a schema entry whose mode is "rw". For example, keys "1"
        // and "2" where dp 2 is "ro" give false, and a null or empty map also gives false.
        return !executorProperty.isNullOrEmpty() && executorProperty.keys.all { schema[it]?.mode == "rw" }
    }

    override fun isDeviceDpOk(devId: String?, executorProperty: Map<String, Any>?): Boolean {
        val device = getDevice(devId)?.takeIf { it.isOnline == true } ?: return false
        // Values are compared by equals. An online device with an empty or null map gives true,
        // while a null dps map fails every entry.
        return executorProperty.orEmpty().all { (dp, value) -> device.dps?.get(dp) == value }
    }

    override fun executeDeviceDp(action: SceneAction) {
        // With no properties nothing is published. A publish error is only logged, so the caller
        // never learns of it.
        val dps = action.executorProperty?.takeIf { it.isNotEmpty() } ?: return
        ThingDevice(action.entityId).publishDps(JSON.toJSONString(dps), object : IResultCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) {
                L.e("ExtRepository", "executeDeviceDp ${action.entityId}: $code $error")
            }
        })
    }

    override fun sendStandardScene(actionType: Int, action: SceneAction): Boolean {
        // A missing list, a list shorter than three entries, or an unknown gateway id gives false.
        val gateway = getDevice(action.standardSceneInfo?.getOrNull(2)) ?: return false
        // A delete needs only a known gateway; neither the gateway nor the target device has to be
        // online.
        if (actionType == SendGidSidType.ACTION_TYPE_DELETE.type) return true
        // The target is the action's entity id, and an unknown target counts as offline.
        return gateway.isOnline == true && getDevice(action.entityId)?.isOnline == true
    }

    /** The colours and icons shipped in the app's scene_icon_styles.json asset. */
    override suspend fun loadIconStyles(): Pair<List<String>, List<String>>? = runCatching {
        // A missing asset, bad JSON, or an absent colors or icons array throws inside runCatching;
        // the error is logged and the method returns null.
        val text = MicroContext.getApplication().assets.open("scene_icon_styles.json").bufferedReader().use { it.readText() }
        val styles = JSON.parseObject(text)
        styles.getJSONArray("colors").toJavaList(String::class.java) to styles.getJSONArray("icons").toJavaList(String::class.java)
    }.onFailure { L.e("ExtRepository", "loadIconStyles: ${it.message}") }.getOrNull()
}
