/*
 * Runs JavaScript inside a miniprogram or panel script environment and returns its output as text.
 * invoke checks the string arguments, parses env and params as JSON, and turns a non-https url
 * into an https url through a remote lookup that is cached per instance. It then calls execute,
 * which chains two callbacks, environment creation and then script evaluation, into one suspending
 * call. Validation failures and any Exception from parsing, lookup or the script come back as a
 * ToolResult with false.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.ttt

import android.content.Context
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.script.api.EvalScriptOptions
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
import com.calverex.smart.ai.aiassistant.tool.business.ToolBusiness
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class TUNIJSAction : ActionTool {
    /**
     * Maps a script key to its resolved https url; only transformScriptUrl writes it, and only
     * with https results.
     */
    private val scriptUrlCache = HashMap<String, String>()

    companion object Companion {
        private const val TAG = "TUNIJSAction"
    }

    override fun getName(): String {
        return "+js";
    }

    override fun getDescription(): String {
        return "execute tuni javascript for a miniprogram or panel"
    }

    /**
     * invoke enforces type, the id that matches the type, and script or url itself rather than
     * relying on these declarations.
     */
    override fun getOptions(): List<ActionOption> {
        return listOf(
            ActionOption("device_id", ActionOptionType.STRING, "The id of iot device. Pass device_id and/or group_id for panel type instead of miniprogram_id.", "vdevo177616399713813", false),
            ActionOption("env", ActionOptionType.OBJECT, "Optional parameters for environment creation.", """{"key":"value"}""",false),
            ActionOption("group_id", ActionOptionType.STRING, "The id of iot device group. Pass device_id and/or group_id for panel type instead of miniprogram_id.", "1234567890", false),
            ActionOption("miniprogram_id", ActionOptionType.STRING, "The id of miniprogram, for example: \"YOUR_MINIPROGRAM_ID\". Pass this for miniprogram type instead of device_id and/or group_id.", "YOUR_MINIPROGRAM_ID", false),
            ActionOption("params", ActionOptionType.OBJECT, "Optional params passed into script main function.", """{"deviceId":"dev123"}""", false),
            ActionOption("script", ActionOptionType.STRING, "Inline javascript source. Required when url is absent.", "async function main() {const info = await ty.getDeviceInfo();return info;}", false),
            ActionOption(
                "timeout",
                ActionOptionType.NUMBER,
                "Execution timeout in milliseconds. (default: 0)",
                "0",
                false
            ),
            ActionOption("type", ActionOptionType.STRING, "The type of environment. Valid values are `miniprogram` and `panel`. (required)", "miniprogram"),
            ActionOption("url", ActionOptionType.STRING, "Remote script url. If both script and url are set, url wins.", "panel script key or https url", false)
        )
    }

    override suspend fun invoke(
        context: Context,
        arguments: HashMap<String, String>
    ): ToolResult {
        val rawType = arguments.get("type") ?: return ToolResult(false, "Missing required argument: type");
        // Locale.ROOT makes "Panel" or "MINIPROGRAM" match the same way whatever the device locale
        // is.
        val type = rawType.lowercase(Locale.ROOT)
        if (type != "miniprogram" && type != "panel") {
            return ToolResult(false, "Invalid argument: type must be miniprogram or panel")
        }

        val miniProgramId = arguments.get("miniprogram_id")
        val deviceId = arguments.get("device_id")
        val groupId = arguments.get("group_id")
        // Blank ids count as missing: miniprogram needs miniprogram_id, while panel needs at least
        // one of device_id and group_id, so a blank device_id with group_id "123" passes.
        if (type == "miniprogram" && miniProgramId.isNullOrBlank()) {
            return ToolResult(false, "Missing required argument: miniprogram_id")
        }
        if (type == "panel" && deviceId.isNullOrBlank() && groupId.isNullOrBlank()) {
            return ToolResult(false, "Missing required argument: device_id or group_id")
        }

        // A blank script or url is treated as absent; both may be set, and both are passed on to
        // execute.
        val script = arguments.get("script")?.takeIf { it.isNotBlank() }
        var scriptUrl = arguments.get("url")?.takeIf { it.isNotBlank() }
        if (script == null && scriptUrl == null) {
            return ToolResult(false, "Missing required argument: script or url")
        }

        val timeoutArg = arguments.get("timeout")
        // A timeout that is not a Long, such as "3s", fails the call; when absent, 3000 ms is
        // used, and zero or negative values pass through unchanged.
        val timeoutMs: Long = if (timeoutArg != null) {
            timeoutArg.toLongOrNull() ?: return ToolResult(false, "Invalid argument: timeout must be a number")
        } else {
            3000L
        }
        try {
            // A parse failure in env or params throws into the catch below and becomes a failed
            // ToolResult.
            val env: Map<String, Any> = if (arguments.get("env") == null) emptyMap() else JSON.parseObject(arguments.get("env"))
            val params: Map<String, Any> = if (arguments.get("params") == null) emptyMap() else JSON.parseObject(arguments.get("params"))
            L.i(
                TAG,
                "invoke: type=$type, miniAppId=$miniProgramId, deviceId=$deviceId, groupId=$groupId, scriptUrl=$scriptUrl, env=$env, params=$params, timeoutMs=$timeoutMs"
            )
            if (scriptUrl != null && !scriptUrl.isEmpty()) {
                scriptUrl = this.transformScriptUrl(scriptUrl)
                // A null result means the key could not be resolved to an https url.
                if (scriptUrl.isNullOrEmpty()) {
                    return ToolResult(false, "Invalid script url: $scriptUrl")
                }
            }
            L.i(TAG, "invoke: realScriptUrl=$scriptUrl")

            val result = this.execute(type, miniProgramId, deviceId, groupId, env, script, scriptUrl, params, timeoutMs)
            return ToolResult(true, result)
        } catch (e: Exception) {
            return ToolResult(false, "Error tuni js data: ${e.message}")
        }
    }

    /**
     * Suspends until one of the callbacks resumes the continuation, either with the script's text
     * or with an exception that invoke catches.
     */
    private suspend fun execute(
        type: String,
        miniAppId: String?,
        deviceId: String?,
        groupId: String?,
        env: Map<String, Any>,
        script: String?,
        scriptUrl: String?,
        params: Map<String, Any>,
        timeoutMs: Long
    ): String = suspendCancellableCoroutine { continuation ->
        val callback = object : ThingScriptCreateCallback {
            override fun onSuccess(
                scriptInterface: ThingScriptInterface,
                source: ThingScriptInterfaceSource
            ) {
                // Evaluation only starts once an environment exists; script falls back to an empty
                // string when only url was given.
                val options = EvalScriptOptions(
                    script ?: "",
                    scriptUrl,
                    params,
                    timeoutMs
                )

                scriptInterface.a(options, object : ThingScriptResultCallback<ResultBean<Map<String, Any>>> {
                    override fun onResult(result: ResultBean<Map<String, Any>>) {
                        deliverResult(result)
                    }

                    private fun deliverResult(result: ResultBean<Map<String, Any>>) {
                        // Resumes with stringify(result.a()) when d() is true; otherwise fails
                        // with c()'s message, or "Unknown error" when that is null.
                        if (result.d()) {
                            continuation.resume(stringify(result.a()))
                        } else {
                            continuation.resumeWithException(Exception(result.c() ?: "Unknown error"))
                        }
                    }
                })
            }

            override fun onFailure(error: Throwable) {
                // Environment errors are rewrapped as a plain Exception carrying only the message,
                // so both stages report failures the same way.
                continuation.resumeWithException(Exception(error.message ?: "Unknown error"))
            }
        }
        // miniprogram goes through b with the id invoke already checked as non-blank; panel goes
        // through c, where either device or group id may be null.
        if (type == "miniprogram") {
            ThingScriptManager.a.a().b(
                miniAppId ?: "",
                null,
                env,
                callback
            )
        } else {
            ThingScriptManager.a.a().c(deviceId, groupId, null, env, callback)
        }
    }

    /**
     * A failed request resumes with an empty string instead of throwing, which transformScriptUrl
     * then rejects because it does not start with https.
     */
    suspend fun fetchScriptURL(
        api: String,
        version: String,
        params: Map<String, Any>
    ): String = suspendCancellableCoroutine { continuation ->
        ToolBusiness().sendRequest(api, version, params, object : Business.ResultListener<String> {
            override fun onFailure(
                response: BusinessResponse?,
                bizResult: String?,
                extra: String?
            ) {
                continuation.resume("")
            }

            override fun onSuccess(
                response: BusinessResponse?,
                bizResult: String?,
                extra: String?
            ) {
                continuation.resume(bizResult ?: "")
            }
        })
    }

    /**
     * Null becomes empty text, a String passes through, and anything else is serialized with
     * fastjson, e.g. a map with key a and value 1 becomes {"a":1}.
     */
    private fun stringify(data: Any?): String {
        if (data == null) {
            return ""
        }
        return if (data is String) {
            data
        } else {
            JSON.toJSONString(data)
        }
    }

    // Script keys are resolved to https urls through the panel skill config API; resolved urls are cached.
    private suspend fun transformScriptUrl(scriptUrl: String): String? {
        if (scriptUrl.startsWith("https")) {
            return scriptUrl
        }

        val cachedUrl = this.scriptUrlCache[scriptUrl]
        if (!cachedUrl.isNullOrEmpty()) {
            return cachedUrl
        }

        val params = mapOf<String, Any>("key" to scriptUrl)
        val realUrl = fetchScriptURL(
            "m.life.app.panel.skill.config.get",
            "1.0",
            params
        )
        L.i(TAG, "fetchScriptURL: realUrl=$realUrl")
        // A response that does not start with https, including the empty string from a failed
        // request, returns null and is not cached, so the next call asks again.
        return if (realUrl.startsWith("https")) {
            this.scriptUrlCache.put(scriptUrl, realUrl)
            realUrl
        } else {
            null
        }
    }
}
