/*
 * Sends one data-point value from a DeviceActionUIBean to a single device (type 1) or a device
 * group (type 2). publish checks the target id first. resolveDpValue then finds the data point's
 * parser on the target device, converts the string value to match that parser's current value and
 * encodes it as dps JSON. The device or group publishDps call reports the outcome through the
 * callback. Each failed check ends in onError with invalid_param rather than an exception, and
 * publishSuspend gives coroutine callers true on success and false on any error.
 */
package com.calverex.smart.thingappai.ui.deviceaction

import com.alibaba.fastjson.JSON
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.dp.parser.api.IDpParser
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal object DeviceDpPublisher {

    private const val CODE_INVALID_PARAM = "invalid_param"

    /**
     * This is looked up once on first use and then kept; if it is null, resolveDpValue yields null
     * and publish reports dps unavailable.
     */
    private val deviceService: AbsDeviceService? by lazy {
        serviceOf(AbsDeviceService::class)
    }

    private fun resolveTargetId(action: DeviceActionUIBean): String? = when (action.type) {
        1 -> action.deviceId?.takeIf { it.isNotEmpty() }
        // For a group, the first device in its device list supplies the data-point schema; an
        // empty or missing list gives null.
        2 -> action.groupId?.let { BusinessInjectManager.getInstance().getDeviceProvider().getGroupDeviceList(it)?.firstOrNull()?.devId }
        else -> null
    }

    private fun resolveDpValue(action: DeviceActionUIBean, absService: AbsDeviceService?): String? {
        val targetId = resolveTargetId(action) ?: return null
        val wantDpId = action.dpId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val dpName = absService?.getDeviceDpParser(targetId)?.getAllDpParsers()?.firstOrNull { it.dpId == wantDpId }
            ?: return null

        val v = action.dpValue ?: return null

        // runCatching turns a failed conversion into null, and a blank JSON result is dropped too,
        // so bad input reaches publish as dps unavailable.
        val raw = runCatching { dpName.toDps(v) }.getOrNull()?.takeIf { it.isNotBlank() } ?: return null

        return raw
    }

    /** The dps JSON that sets this data point to value, typed like its current value. */
    private fun IDpParser<*>.toDps(value: String): String {
        // The parser's current value picks the type. With a Boolean, "true" becomes true and "yes"
        // throws. With a Number, "5" becomes 5L, "2.5" becomes 2.5 and "abc" throws. Otherwise the
        // string is kept, so dpId "3" and "on" give {"3":"on"}.
        val typed: Any = when (this.value) {
            is Boolean -> value.toBooleanStrict()
            is Number -> value.toLongOrNull() ?: value.toDouble()
            else -> value
        }
        return JSON.toJSONString(mapOf(dpId to typed))
    }

    fun publish(action: DeviceActionUIBean, callback: IResultCallback?) {

        val absService = deviceService

        when (action.type) {
            1 -> {
                val deviceId = action.deviceId
                if (deviceId.isNullOrEmpty()) {
                    callback?.onError(CODE_INVALID_PARAM, "deviceId is empty")
                    return
                }

                val dps = resolveDpValue(action, absService)
                if (dps == null) {
                    callback?.onError(CODE_INVALID_PARAM, "dps unavailable")
                    return
                }
                BusinessInjectManager.getInstance().getDeviceProvider().getThingDevice(deviceId).publishDps(dps, callback)
            }

            2 -> {
                val groupId = action.groupId
                // Only null is rejected here; an empty groupId goes on to resolveDpValue.
                if (groupId == null) {
                    callback?.onError(CODE_INVALID_PARAM, "groupId is null")
                    return
                }
                val dps = resolveDpValue(action, absService)
                if (dps == null) {
                    callback?.onError(CODE_INVALID_PARAM, "dps unavailable")
                    return
                }
                BusinessInjectManager.getInstance().getDeviceProvider().getThingGroup(groupId).publishDps(dps, callback)
            }

            else -> callback?.onError(CODE_INVALID_PARAM, "unknown type ${action.type}")
        }
    }

    /**
     * No cancellation handler is registered, so cancelling the caller does not stop the publish;
     * the isActive checks keep a late callback from resuming a cancelled continuation.
     */
    suspend fun publishSuspend(action: DeviceActionUIBean): Boolean = suspendCancellableCoroutine { cont ->
        publish(action, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                if (cont.isActive) {
                    OnAppAiDevOpRecLog.debug("executeRow dp publishSuspend error:$error")
                    cont.resume(false)
                }
            }

            override fun onSuccess() {
                if (cont.isActive) cont.resume(true)
            }
        })
    }
}
