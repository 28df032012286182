/*
 * Exposes an action tool named "+ttt" that checks its string arguments, sets up a script
 * environment for either a miniprogram or a device/group panel, and calls a named kit method in
 * it. invoke validates and normalizes the arguments, parses the env and params JSON into maps, and
 * passes everything to execute. execute turns the callback-based ThingScriptManager flow into one
 * suspending call through suspendCancellableCoroutine. Validation failures and caught exceptions
 * are returned as a ToolResult with false rather than thrown.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.ttt

import android.content.Context
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.script.api.InvokeTTTMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptCreateCallback
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptInterface
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptInterfaceSource
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptManager
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptResultCallback
import com.calverex.smart.ai.aiassistant.tool.ActionOption
import com.calverex.smart.ai.aiassistant.tool.ActionOptionType
import com.calverex.smart.ai.aiassistant.tool.ActionTool
import com.calverex.smart.ai.aiassistant.tool.ToolResult
import com.calverex.smart.android.common.utils.L
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class TUNITTTAction : ActionTool {
    override val name: String
        get() = "+ttt"

    override val description: String
        get() = "invoke tuni TTT method for a miniprogram or panel"

    /**
     * The list is rebuilt on every read of the property, since it is a getter and not a stored
     * value.
     */
    override val options: List<ActionOption>
        get() = listOf(
            ActionOption(
                "device_id",
                ActionOptionType.STRING,
                "The id of iot device. Pass device_id and/or group_id for panel type instead of miniprogram_id.",
                "vdevo177616399713813",
                false
            ),
            ActionOption(
                "env",
                ActionOptionType.OBJECT,
                "Optional parameters for environment creation.",
                "{\"key\":\"value\"}",
                false
            ),
            ActionOption(
                "group_id",
                ActionOptionType.STRING,
                "The id of iot device group. Pass device_id and/or group_id for panel type instead of miniprogram_id.",
                "1234567890",
                false
            ),
            // "required" is left at the option's default for the mandatory arguments
            ActionOption(
                "kit",
                ActionOptionType.STRING,
                "TTT kit name, for example BaseKit.(required)",
                "BaseKit"
            ),
            ActionOption(
                "method",
                ActionOptionType.STRING,
                "TTT method name, for example getDeviceInfo.(required)",
                "getDeviceInfo"
            ),
            ActionOption(
                "miniprogram_id",
                ActionOptionType.STRING,
                "The id of miniprogram, for example: \"MINIPROGRAM_ID_PLACEHOLDER\". Pass this for miniprogram type instead of device_id and/or group_id.",
                "MINIPROGRAM_ID_PLACEHOLDER",
                false
            ),
            ActionOption(
                "params",
                ActionOptionType.OBJECT,
                "Optional method params in json object format.",
                "{\"deviceId\":\"dev123\"}",
                false
            ),
            ActionOption(
                "timeout",
                ActionOptionType.NUMBER,
                "Execution timeout in milliseconds. (default: 0)",
                "0",
                false
            ),
            ActionOption(
                "type",
                ActionOptionType.STRING,
                "The type of environment. Valid values are `miniprogram` and `panel`. (required)",
                "miniprogram"
            )
        )

    /**
     * Checks run in a fixed order and the first failure is returned: type, method and kit present,
     * type value, the id that type needs, then timeout. type is only null-checked here, so a blank
     * type is reported by the later invalid-type message.
     */
    override suspend fun invoke(
        context: Context,
        args: HashMap<String, String>
    ): ToolResult {
        val type = args["type"]
            ?: return ToolResult(false, "Missing required argument: type")
        val methodName = args["method"]
            ?.takeIf { it.isNotBlank() }
            ?: return ToolResult(false, "Missing required argument: method")
        val kitName = args["kit"]
            ?.takeIf { it.isNotBlank() }
            ?: return ToolResult(false, "Missing required argument: kit")

        // Lowercasing lets "Panel" or "MINIPROGRAM" pass; only the lowercased value is used from
        // here on.
        val normalizedType = type.lowercase()
        if (normalizedType != "miniprogram" && normalizedType != "panel") {
            return ToolResult(false, "Invalid argument: type must be miniprogram or panel")
        }

        val miniAppId = args["miniprogram_id"]
        val deviceId = args["device_id"]
        val groupId = args["group_id"]

        // A miniprogram needs miniprogram_id, while a panel needs at least one of device_id or
        // group_id; ids belonging to the other type are not rejected.
        if (normalizedType == "miniprogram" && miniAppId.isNullOrBlank()) {
            return ToolResult(false, "Missing required argument: miniprogram_id")
        }
        if (normalizedType == "panel" && deviceId.isNullOrBlank() && groupId.isNullOrBlank()) {
            return ToolResult(false, "Missing required argument: device_id or group_id")
        }

        // Absent gives 3000; "500" gives 500L; "abc" makes toLongOrNull return null, and the elvis
        // returns early from invoke.
        val timeoutMs = args["timeout"]?.let { rawTimeout ->
            rawTimeout.toLongOrNull()
                ?: return ToolResult(false, "Invalid argument: timeout must be a number")
        } ?: 3000L

        return try {
            // Malformed env or params JSON throws inside the try, so it ends up in the catch below
            // as a failed ToolResult.
            val env = args["env"]?.let { JSON.parseObject(it) as Map<String, Any> } ?: emptyMap()
            val params = args["params"]?.let { JSON.parseObject(it) as Map<String, Any> } ?: emptyMap()
            L.i(
                TAG,
                "invoke: type=$normalizedType, miniAppId=$miniAppId, deviceId=$deviceId, groupId=$groupId, kitName=$kitName, methodName=$methodName, env=$env, params=$params, timeoutMs=$timeoutMs"
            )
            val result = execute(
                type = normalizedType,
                miniAppId = miniAppId,
                deviceId = deviceId,
                groupId = groupId,
                env = env,
                kitName = kitName,
                methodName = methodName,
                params = params,
                timeoutMs = timeoutMs
            )
            ToolResult(true, result)
        } catch (e: Exception) {
            ToolResult(false, "Error tuni ttt data: ${e.message}")
        }
    }

    /**
     * Suspends until one of the callbacks below resumes the continuation; the returned string is
     * the method result already converted by stringOf.
     */
    private suspend fun execute(
        type: String,
        miniAppId: String?,
        deviceId: String?,
        groupId: String?,
        env: Map<String, Any>,
        kitName: String,
        methodName: String,
        params: Map<String, Any>,
        timeoutMs: Long
    ): String = suspendCancellableCoroutine { continuation ->
        val callback = object : ThingScriptCreateCallback {
            // Runs once an environment is provided; it passes the kit, method, params and timeout
            // as InvokeTTTMethodOptions to scriptInterface.c together with a result callback.
            override fun a(scriptInterface: ThingScriptInterface, source: ThingScriptInterfaceSource) {
                scriptInterface.c(
                    InvokeTTTMethodOptions(kitName, methodName, params, timeoutMs),
                    object : ThingScriptResultCallback<ResultBean<Map<String, Any>>> {
                        override fun onResult(result: ResultBean<Map<String, Any>>) {
                            // When result.d() is true the coroutine resumes with
                            // stringOf(result.a()); otherwise it fails with result.c() as the
                            // message, or "Unknown error" when that is null.
                            if (result.d()) {
                                continuation.resume(stringOf(result.a()))
                            } else {
                                continuation.resumeWithException(Exception(result.c() ?: "Unknown error"))
                            }
                        }
                    }
                )
            }

            // Failure to set up the environment is wrapped in a plain Exception, keeping only the
            // message.
            override fun onFailure(error: Throwable) {
                continuation.resumeWithException(Exception(error.message ?: "Unknown error"))
            }
        }

        // For a miniprogram, invoke has already rejected a null or blank miniAppId, so the
        // empty-string fallback is not reached from invoke; for a panel both ids are passed as
        // they are, and either may be null.
        if (type == "miniprogram") {
            ThingScriptManager.a.a().b(miniAppId ?: "", null, env, callback)
        } else {
            ThingScriptManager.a.a().c(deviceId, groupId, null, env, callback)
        }
    }

    /**
     * null becomes "", a String is returned unchanged, and anything else is serialized by
     * fastjson, so a map holding key a with value 1 becomes {"a":1}.
     */
    private fun stringOf(data: Any?): String {
        return when (data) {
            null -> ""
            is String -> data
            else -> JSON.toJSONString(data)
        }
    }

    companion object {
        private const val TAG = "TUNITTTAction"
    }
}
