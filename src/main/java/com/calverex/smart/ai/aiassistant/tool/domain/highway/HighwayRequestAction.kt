/*
 * Provides a tool that forwards a request, given as an api path and method, to HighwayModel for
 * either a miniprogram or an RN panel. execute first requires at least one non-empty target id,
 * then api, method and params. It parses params from a JSON string into a map and returns the
 * ToolResult that the model's request produces. One HighwayModel instance is created per action
 * and reused on every call. JSON parse errors and exceptions from the model become a failed
 * ToolResult.
 */
package com.calverex.smart.ai.aiassistant.tool.domain.highway

import android.content.Context
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.tool.ActionOption
import com.calverex.smart.ai.aiassistant.tool.ActionOptionType
import com.calverex.smart.ai.aiassistant.tool.ActionTool
import com.calverex.smart.ai.aiassistant.tool.ToolResult
import com.calverex.smart.ai.aiassistant.tool.domain.highway.model.HighwayModel
import com.calverex.smart.android.common.utils.L

class HighwayRequestAction : ActionTool {
    val model = HighwayModel()
    override val name: String = "+request"
    override val description: String = "highway api tool, used to +request remote highway api"

    override val options: List<ActionOption> = listOf(
        ActionOption("api", ActionOptionType.STRING, "The name of highway api, for example: /v1.0/m/life/ai/agent/role-panel-mini/panel/agent/initialize-agent-role-binding. (required)", "/v1.0/m/life/ai/agent/role-panel-mini/panel/agent/initialize-agent-role-binding"),
        ActionOption("method", ActionOptionType.STRING, "The request method of highway api, for example: \"GET\". (required)", "GET"),
        ActionOption("miniprogram_id", ActionOptionType.STRING, "The id of miniprogram, for example: \"typqqjnrk8yzq5aobw\". If you are requesting this highway api for a miniprogram, you must pass the corresponding miniprogram id. If you are requesting this highway api for an RN panel, please do not pass this parameter.", "typqqjnrk8yzq5aobw", false),
        ActionOption("uiid", ActionOptionType.STRING, "The uiid of RN panel, for example: \"000001z88g\". If you are requesting this highway api for an RN panel, you must pass the corresponding uiid of the RN panel. If you are requesting this highway api for a miniprogram, please do not pass this parameter.", "000001z88g", false),
        ActionOption("params", ActionOptionType.OBJECT, "The business parameters of the highway api are in JSON object format. Note that you must convert it to a JSON string before assignment. (required)", "{\"key\":\"value\"}"),
    )

    override suspend fun execute(context: Context, args: HashMap<String, String>): ToolResult {
        val miniprogramID = args["miniprogram_id"]
        val rnPanelUIID = args["uiid"]
        // A key that is present with an empty string counts as absent here. The api, method and
        // params checks below differ: they reject only missing keys, so an empty value passes
        // them.
        if (miniprogramID.isNullOrEmpty() && rnPanelUIID.isNullOrEmpty()){
            return ToolResult(false, "miniprogram_id or uiid is required, please pass at least one of them")
        }

        val api = args["api"] ?: return ToolResult(false, "Missing required argument: api")
        val method = args["method"] ?: return ToolResult(false, "Missing required argument: method")
        val params = args["params"] ?: return ToolResult(false, "Missing required argument: params")

        return try {
            // The miniprogram id takes precedence over the RN panel uiid
            val panelUIIDOrMiniProgramID:String = if (!miniprogramID.isNullOrEmpty()) miniprogramID else rnPanelUIID.orEmpty()
            L.i("HighwayRequestAction", "invoke: miniprogram_id=$miniprogramID, uiid=$rnPanelUIID, api=$api, method=$method, params=$params")
            val paramsMap: Map<String, Any> = JSON.parseObject(params)
            // The model's ToolResult is returned unchanged; unlike the atop action, this method
            // adds no success wrapper of its own.
            model.request(panelUIIDOrMiniProgramID, api, method, paramsMap)
        } catch (e: Exception) {
            ToolResult(false, "Error atop request data: ${e.message}")
        }
    }
}
