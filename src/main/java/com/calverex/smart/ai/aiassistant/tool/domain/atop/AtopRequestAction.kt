/*
 * Provides a tool that takes string arguments, checks that api, version and params are present,
 * parses params as a JSON object and sends it through ToolBusiness. The callback-based request is
 * wrapped in a suspending call, so execute waits for the reply and returns its text as a
 * successful ToolResult. Missing arguments, JSON parse errors and request failures come back as a
 * failed ToolResult with a message instead of a thrown exception.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.atop

import android.content.Context
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.tool.ActionOption
import com.calverex.smart.ai.aiassistant.tool.ActionOptionType
import com.calverex.smart.ai.aiassistant.tool.ActionTool
import com.calverex.smart.ai.aiassistant.tool.ToolResult
import com.calverex.smart.ai.aiassistant.tool.business.ToolBusiness
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AtopRequestAction : ActionTool {
    override val name: String = "+request"
    override val description: String = "atop api tool, used to +request remote atop api"

    override val options: List<ActionOption> = listOf(
        ActionOption("api", ActionOptionType.STRING, "The atop API name, e.g. the API name for device query, device control, or business operations.", "thing.m.device.get"),
        ActionOption("params", ActionOptionType.OBJECT, "The business parameters for the atop API, as a JSON object. This object is passed as-is to the remote server, so field names and values must strictly conform to the target atop API requirements.", "{\"deviceId\":\"xxx\"}"),
        ActionOption("version", ActionOptionType.STRING, "The atop API version, e.g. 1.0, 1.1", "1.0"),
    )

    override suspend fun execute(context: Context, args: HashMap<String, String>): ToolResult {
        // Arguments are checked in the order api, version, params, and only the first missing one
        // is reported.
        val api = args["api"] ?: return ToolResult(false, "Missing required argument: api")
        val version = args["version"] ?: return ToolResult(false, "Missing required argument: version")
        val params = args["params"] ?: return ToolResult(false, "Missing required argument: params")

        return try {
            L.i("AtopRequestAction", "invoke: api=$api, version=$version, params=$params")
            // params arrives as a JSON string; for example {"deviceId":"xxx"} becomes a map with
            // the single entry deviceId to xxx.
            val paramsMap: Map<String, Any> = JSON.parseObject(params)
            ToolResult(true, fetchBusiness(api, version, paramsMap))
        } catch (e: Exception) {
            ToolResult(false, "Error atop request data: ${e.message}")
        }
    }


    /**
     * Suspends until the listener fires. onFailure resumes with an exception carrying the response
     * error message, or "Unknown error" when the response is null. onSuccess resumes with the
     * business result, or an empty string when it is null.
     */
    suspend fun fetchBusiness(api: String, version: String, params: Map<String, Any>): String =
        suspendCancellableCoroutine { cont ->
            ToolBusiness().sendRequest(api, version, params, object : Business.ResultListener<String> {
                override fun onFailure(response: BusinessResponse?, bizResult: String?, extra: String?) {
                    cont.resumeWithException(Exception(response?.errorMsg ?: "Unknown error"))
                }

                override fun onSuccess(response: BusinessResponse?, bizResult: String?, extra: String?) {
                    cont.resume(bizResult ?: "")
                }
            })
        }

}
