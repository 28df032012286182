/*
 * Exposes an assistant tool that calls a named RN native-module method inside a script environment
 * built for either a miniprogram or a device/group panel. execute checks the string arguments,
 * parses the optional env object and arguments array from JSON, then suspends in invokeNative.
 * invokeNative first asks ThingScriptManager to create the environment and, once creation
 * succeeds, invokes the method on the returned ThingScriptInterface. The result data is turned
 * into text by stringify. Any failure in parsing, creation or invocation becomes an exception that
 * execute turns into a failed ToolResult.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.ttt

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.zenlanex.smart.gzlminiapp.script.api.InvokeRNMethodOptions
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
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TUNIRNAction : ActionTool {

    companion object {
        private const val TAG = "TUNIRNAction"
    }

    override fun getName(): String = "+rn"

    override fun getDescription(): String = "invoke tuni RN native method for a miniprogram or panel"

    /**
     * Declares the accepted arguments. execute reads them from its string map under these exact
     * names, so renaming an option here means renaming its lookup there too.
     */
    override fun getOptions(): List<ActionOption> = listOf(
        ActionOption(
            name = "arguments",
            type = ActionOptionType.ARRAY,
            description = "Optional positional arguments array.",
            example = "[\"arg1\",123,true]",
            required = false
        ),
        ActionOption(
            name = "device_id",
            type = ActionOptionType.STRING,
            description = "The id of iot device. Pass device_id and/or group_id for panel type instead of miniprogram_id.",
            example = "vdevo177616399713813",
            required = false
        ),
        ActionOption(
            name = "env",
           type = ActionOptionType.OBJECT,
            description = "Optional parameters for environment creation.",
            example = "{\"key\":\"value\"}",
            required = false
        ),
        ActionOption(
            name = "group_id",
            type = ActionOptionType.STRING,
            description = "The id of iot device group. Pass device_id and/or group_id for panel type instead of miniprogram_id.",
            example = "1234567890",
            required = false
        ),
        ActionOption(
            name = "native",
            type = ActionOptionType.STRING,
            description = "RN native module name, for example TRCTPublicManager. (required)",
            example = "TRCTPublicManager"
        ),
        ActionOption(
            name = "method",
            type = ActionOptionType.STRING,
            description = "RN method name, for example battery. (required)",
            example = "battery"
        ),
        ActionOption(
            name = "miniprogram_id",
            type = ActionOptionType.STRING,
            description = "The id of miniprogram, for example: \"typqqjnrk8yzq5aobw\". Pass this for miniprogram type instead of device_id and/or group_id.",
            example = "typqqjnrk8yzq5aobw",
            required = false
        ),
        ActionOption(
            name = "timeout",
            type = ActionOptionType.NUMBER,
            description = "Execution timeout in milliseconds. (default: 0)",
            example = "0",
            required = false
        ),
        ActionOption(
            name = "type",
            type = ActionOptionType.STRING,
            description = "The type of environment. Valid values are `miniprogram` and `panel`. (required)",
            example = "miniprogram"
        )
    )

    /**
     * Checks are ordered: type, native and method must be present, then the type-specific ids are
     * checked, then timeout. The first failing check returns a failed ToolResult without creating
     * any script environment.
     */
    override suspend fun execute(context: Context, args: HashMap<String, String>): ToolResult {
        val type = args["type"] ?: return ToolResult(false, "Missing required argument: type")
        // native and method must also be non-blank. A blank type passes this step but is rejected
        // by the miniprogram/panel check below.
        val nativeName = args["native"]?.takeIf { it.isNotBlank() }
            ?: return ToolResult(false, "Missing required argument: native")
        val methodName = args["method"]?.takeIf { it.isNotBlank() }
            ?: return ToolResult(false, "Missing required argument: method")

        // Locale.ROOT lowercasing lets "Panel" or "MINIPROGRAM" match no matter what the device
        // locale is.
        val normalizedType = type.lowercase(Locale.ROOT)
        if (normalizedType != "miniprogram" && normalizedType != "panel") {
            return ToolResult(false, "Invalid argument: type must be miniprogram or panel")
        }

        val miniAppId = args["miniprogram_id"]
        val deviceId = args["device_id"]
        val groupId = args["group_id"]

        if (normalizedType == "miniprogram" && miniAppId.isNullOrBlank()) {
            return ToolResult(false, "Missing required argument: miniprogram_id")
        }

        // A panel needs at least one of the two ids; either one alone is enough.
        if (normalizedType == "panel" && deviceId.isNullOrBlank() && groupId.isNullOrBlank()) {
            return ToolResult(false, "Missing required argument: device_id or group_id")
        }

        // The return inside let exits execute itself, not just the lambda. Absent gives 3000,
        // "500" gives 500, and "abc" fails the whole call.
        val timeoutMs = args["timeout"]?.let {
            it.toLongOrNull() ?: return ToolResult(false, "Invalid argument: timeout must be a number")
        } ?: 3_000L

        return try {
            // A missing env becomes an empty map, while malformed JSON throws and is caught below.
            val env = if (args["env"] == null) emptyMap<String, Any?>() else JSON.parseObject(args["env"])
            val arguments = parseArguments(args["arguments"])
            L.i(
                TAG,
                "invoke: type=$normalizedType, miniAppId=$miniAppId, deviceId=$deviceId, groupId=$groupId, " +
                    "nativeName=$nativeName, methodName=$methodName, env=$env, arguments=$arguments, timeoutMs=$timeoutMs"
            )
            // Suspends until the environment callbacks resume or fail the coroutine.
            val result = invokeNative(
                type = normalizedType,
                miniAppId = miniAppId,
                deviceId = deviceId,
                groupId = groupId,
                env = env,
                nativeName = nativeName,
                methodName = methodName,
                arguments = arguments,
                timeoutMs = timeoutMs
            )
            ToolResult(true, result)
        } catch (e: Exception) {
            ToolResult(false, "Error tuni rn data: ${e.message}")
        }
    }

    private suspend fun invokeNative(
        type: String,
        miniAppId: String?,
        deviceId: String?,
        groupId: String?,
        env: Map<String, Any?>,
        nativeName: String,
        methodName: String,
        arguments: List<Any>,
        timeoutMs: Long
    ): String = suspendCancellableCoroutine { continuation ->
        val callback = object : ThingScriptCreateCallback {
            // The method is invoked only after the environment exists, so creation must finish
            // before invocation.
            override fun onSuccess(
                scriptInterface: ThingScriptInterface,
                source: ThingScriptInterfaceSource
            ) {
                // timeoutMs is passed straight into the invocation options and is not applied on
                // this side.
                scriptInterface.invokeRNMethod(InvokeRNMethodOptions(nativeName, methodName, arguments, timeoutMs), object : ThingScriptResultCallback<ResultBean<Map<String, Any>>> {
                    override fun onResult(result: ResultBean<Map<String, Any>>) {
                        if (result.isSuccess()) {
                            // On success, the data map is converted to a string, and a null
                            // payload becomes "".
                            continuation.resume(stringify(result.getData()))
                        } else {
                            // A missing error message falls back to "Unknown error", so the caller
                            // always gets some text.
                            continuation.resumeWithException(Exception(result.getErrorMsg() ?: "Unknown error"))
                        }
                    }
                })
            }

            override fun onFailure(e: Throwable) {
               // A creation failure ends the coroutine without any RN method being invoked.
               continuation.resumeWithException(Exception(e.message ?: "Unknown error"))
            }

        }
        // type is already lowercased and checked, so anything other than "miniprogram" here is
        // "panel".
        if (type == "miniprogram") {
            // orEmpty only satisfies the non-null parameter, because execute has already ensured
            // that miniAppId is non-blank.
            ThingScriptManager.Companion.getInstance().createMiniProgramScript(miniAppId.orEmpty(), null, env, callback)
        } else {
            // Either id may be null here, as long as execute saw at least one that was non-blank.
            ThingScriptManager.Companion.getInstance().createPanelScript(deviceId, groupId, null, env, callback)
        }
    }

    /**
     * Turns the raw arguments string into the positional list, for example "[\"a\",1,true]" gives
     * a, 1 and true in that order.
     */
    private fun parseArguments(argumentsRaw: String?): List<Any> {
        // An absent option means no arguments, unlike a blank one, which is rejected.
        if (argumentsRaw == null) {
            return emptyList()
        }
        if (argumentsRaw.isBlank()) {
            throw IllegalArgumentException("arguments must be a valid JSON array")
        }
        // Invalid JSON throws here, and execute reports it as a failed result.
        val array: JSONArray = JSON.parseArray(argumentsRaw)
        return ArrayList<Any>(array.size).apply {
            for (index in 0 until array.size) {
                add(array[index])
            }
        }
    }

    /**
     * Strings pass through unquoted, so "ok" stays ok and does not become "\"ok\"". Other values
     * are serialized as JSON.
     */
    private fun stringify(data: Any?): String {
        return when (data) {
            null -> ""
            is String -> data
            else -> JSON.toJSONString(data)
        }
    }
}
