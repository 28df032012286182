/*
 * Handles the "aiAssistant" route. It first gets an agent guide from AssistantModel
 * asynchronously, then moves to the chat page in the callback. jumpToChatPage may replace that
 * guide with one built from a bubble parsed from the "agent_input_box" JSON. It then writes the
 * guide and a from_page marker into the caller's bundle, picks the target page, routes, and
 * reports a card_click stat. The caller's bundle is changed in place, so values set here also
 * reach the reported position type.
 */
package com.calverex.smart.ai.aiassistant

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.bean.AgentGuideBean
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentKeys
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.v2.model.AssistantModel
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.thingmodule_annotation.ThingRouter

/**
 * @Description: 路由入口，由系统回调协议
 */
@ThingRouter
class AIAssistantModuleApp : ModuleApp() {

    companion object {
        /**
         * With a null bundle nothing is stored, the route gets null extras, and position_type is
         * reported as an empty string.
         */
        fun jumpToChatPage(
            context: Context?,
            bundle: Bundle?,
            agentGuideBean: AgentGuideBean?
        ) {
            var guide = agentGuideBean
            // 构建 Agent 处理记录的输入
            val input = bundle?.getString("agent_input_box") ?: ""
            if (input.isNotEmpty()) {
                try {
                    // If fastjson throws, the error is caught and the guide passed in is kept. A
                    // null parse result also keeps it.
                    val bubbleModel = JSON.parseObject(input, BubbleModel::class.java)
                    if (bubbleModel != null) {
                        // The new guide takes agentKey and the command from the bubble, and
                        // business from the guide passed in, when there is one.
                        guide = AgentGuideBean().apply {
                            agentKey = bubbleModel.agentKey
                            business = agentGuideBean?.business
                            agentCommandBean = bubbleModel
                        }
                    }
                } catch (e: Exception) {
                    L.e("AIAssistantModuleApp", "jumpToChatPage error: ${e.message}")
                }
            }

            bundle?.putSerializable("agent_guide", guide)
            bundle?.putString("from_page", "from_page_ai_dialog")
            // 根据 openStyle 参数决定打开页面
            // openStyle == "1" -> 原样（ai_chat 页面）
            // 其他 -> 样式2（ai_chat_dialog 页面）
            val openStyle = bundle?.getString("openStyle")
            // Example: openStyle "1" gives ai_chat, while null or "2" gives ai_chat_dialog.
            val targetPage = if (openStyle == "1") "ai_chat" else "ai_chat_dialog"

            // 历史记录跳转特殊处理：
            if (bundle != null && bundle.containsKey("chatId")) {
                // This overwrites any caller-supplied source, so history jumps report
                // position_type "history_chat".
                bundle.putString("source", "history_chat")
            }

            // 执行路由
            var actualTargetPage = targetPage
            // A VIBE_APP guide overrides either page choice made above.
            if (guide?.agentKey == AgentKeys.VIBE_APP.agentKey) {
                actualTargetPage = "ai_chat_vibe"
            }
            UrlRouter.execute(
                UrlBuilder(context, actualTargetPage).putExtras(bundle)
            )
            // This is read after the route and after a possible history_chat overwrite.
            val positionType = bundle?.getString("source") ?: ""
            AiStatUtils.reportAiEvent(
                "thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1",
                "card_click",
                mapOf("position_info" to mapOf("position_type" to positionType))
            )
        }
    }
    /**
     * 路由入口统一回调，app可在次方法中进行业务跳转
     *
     * @param context
     * 调用方页面引用
     * @param target
     * 调用路由的标识
     * @param bundle
     * 调用路由的参数，参数可以都是json字段
     * @param requestCode
     * 调用路由开始的回调，用户识别回调时
     */
    override fun route(
        context: Context?,
        target: String?,
        bundle: Bundle?,
        requestCode: Int
    ) {

        // Other targets are ignored. The jump happens only when getAgentGuide calls back.
        if (target == "aiAssistant") {
            AssistantModel.getAgentGuide(context, bundle) { agentGuideBean ->
                jumpToChatPage(context, bundle, agentGuideBean)
            }
        }
    }
}
