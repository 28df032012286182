/*
 * Routes a clicked bubble by its action type, treating a null type as 0, and calls applyAgent on
 * the bottom layout, when there is one, in every branch. Send-topic and report bubbles pass their
 * first query to dispatchQuery. That method builds a second bubble from the query's agent fields
 * and picks fill-input or send through the injected Actions. URL bubbles get tracking parameters
 * only once the shared currentPageUdid has been set. buildChatActions supplies an Actions bound to
 * one bottom layout and a message callback.
 */
package com.calverex.smart.ai.aiassistant.ui.bubble

import android.content.Context
import android.net.Uri
import com.calverex.smart.ai.aiassistant.ui.AIHomeBottomLayout
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.data.bubble.QueryModel
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.thingappai.api.OnAppAIDevOpRecUIService

/**
 * 气泡 / query 点击分发器。
 *
 * 承接气泡点击与 query 条点击（带 queryActionType 的子动作）的统一分发。
 *
 * ActionType 与 UI handler 的映射：
 * - SEND_TOPIC  (1) → [Actions.onSendQuery]，queryActionType=1 时改为 [Actions.onFillInput]。
 * - OPEN_URL    (2) → UrlRouter(url)。
 * - APP_AI      (3) → bubbleActionCode=="AppAI" 拉起 APP AI 推荐页；report 走 query 点击分发；其他交 [Actions.onUnsupported]。
 * - BUBBLE_CLICK(0) → [Actions.onBubbleClick]；其他值仅打日志。
 *
 * 所有 handler 通过 [Actions] 注入，Dispatcher 本身不依赖 Fragment。
 */
object BubbleClickDispatcher {

    /**
     * 当前宿主页面的 udid。
     * OPEN_URL 出口用它拼 `?pageUdid & utm_rtid & utm_medium=ai_reco` 三参数。
     */
    var currentPageUdid: String? = null

    /**
     * 三类入口的副作用实现。consume 方按自身 fragment/viewModel 实现一份即可复用派发。
     */
    interface Actions {
        fun onSendQuery(query: QueryModel)
        fun onFillInput(query: QueryModel)
        fun onBubbleClick(bubble: BubbleModel)
        fun onUnsupported(bubble: BubbleModel)
    }

    /**
     * 分发结果统一处理。
     *
     * @param context 上下文（OPEN_URL 路由需要）。
     * @param bottomLayout 底部输入区，用于 setAgentWithDefaults / 输入框操作；允许为 null。
     * @param bubble 触发派发的原气泡。
     * @param actions 副作用实现，见 [Actions]。
     * @param bizSource 本次事件的 biz 来源，当前未使用。
     * @param utmRtid 触发本次气泡的 rtid；OPEN_URL 时拼到 utm_rtid。
     */
    fun dispatch(
        context: Context,
        bottomLayout: AIHomeBottomLayout?,
        bubble: BubbleModel,
        actions: Actions,
        bizSource: Int? = null,
        utmRtid: String? = null,
    ) {
        // A null bubbleActionType becomes 0, so a bubble with no type takes the bubble-click
        // branch.
        when (bubble.bubbleActionType ?: 0) {
            0 -> {
                bottomLayout?.applyAgent(bubble)
                actions.onBubbleClick(bubble)
            }

            1 -> {
                bottomLayout?.applyAgent(bubble)
                // Only the first query is used, and later entries in queryList are ignored. A null
                // or empty list only logs a warning, so no send or fill happens.
                val query = bubble.queryList?.firstOrNull()
                if (query == null) {
                    L.w(TAG, "SEND_TOPIC clicked but queryList empty, bubbleId=${bubble.bubbleId}")
                } else {
                    dispatchQuery(bottomLayout, query, actions)
                }
            }

            2 -> {
                bottomLayout?.applyAgent(bubble)
                val rawUrl = bubble.bubbleUrl
                if (rawUrl.isNullOrEmpty()) {
                    L.w(TAG, "OPEN_URL clicked but url empty, bubbleId=${bubble.bubbleId}")
                } else {
                    val finalUrl = appendTrackingParams(utmRtid, rawUrl)
                    // Any exception from routing is caught and logged with the final URL, so it
                    // does not leave the click handler.
                    runCatching { UrlRouter.open(context, finalUrl) }
                        .onFailure { L.e(TAG, "OPEN_URL route failed: url=$finalUrl, err=${it.message}") }
                }
            }

            3 -> {
                bottomLayout?.applyAgent(bubble)
                // The codes are compared exactly, so "AppAI" opens the service while "appai" falls
                // through to onUnsupported.
                when (bubble.bubbleActionCode) {
                    "report" -> {
                        val query = bubble.queryList?.firstOrNull()
                        if (query == null) {
                            L.w(TAG, "REPORT clicked but queryList empty, bubbleId=${bubble.bubbleId}")
                        } else {
                            dispatchQuery(bottomLayout, query, actions)
                        }
                    }

                    "AppAI" -> {
                        // The warning is logged when the service lookup yields null; otherwise
                        // init is called with the dispatch context.
                        serviceOf<OnAppAIDevOpRecUIService>()?.init(context)
                            ?: L.w(TAG, "APP_AI clicked but OnAppAIDevOpRecUIService not found")
                    }

                    else -> actions.onUnsupported(bubble)
                }
            }

            else -> {
                // Unknown types still reach applyAgent before the warning, so the layout is
                // updated even though no handler runs.
                bottomLayout?.applyAgent(bubble)
                L.w(
                    TAG,
                    "Unknown bubbleActionType=${bubble.bubbleActionType}, bubbleId=${bubble.bubbleId}"
                )
            }
        }
    }

    /**
     * OPEN_URL 出口：在 [rawUrl] 后拼三个统一追踪参数。
     *
     * 本方法不去重，依次 append；拼接失败时返回原 url。
     */
    fun appendTrackingParams(utmRtid: String?, rawUrl: String): String {
        // Without a page udid the URL comes back unchanged, and none of the three parameters is
        // added.
        val udid = currentPageUdid ?: return rawUrl
        return runCatching {
            Uri.parse(rawUrl).buildUpon()
                .appendQueryParameter("pageUdid", udid)
                .appendQueryParameter("utm_rtid", utmRtid)
                .appendQueryParameter("utm_medium", "ai_reco")
                .build()
                .toString()
        }.getOrElse { rawUrl }
    }

    /**
     * 构造一份仅接 “UI 副作用” 的 [Actions] 默认实现：把 query 派发到底部输入区（自动发送 / 填充输入框），
     * 气泡点击交给底部输入区处理，不支持的动作仅打日志。
     */
    fun buildChatActions(
        bottomLayout: AIHomeBottomLayout,
        onSendMessage: (ChatMessage) -> Unit,
    ): Actions = object : Actions {
        override fun onSendQuery(query: QueryModel) {
            // The text falls back from querySendText to queryDesc and then to an empty string. A
            // query with neither text still sends an empty message.
            val text = query.querySendText ?: query.queryDesc ?: ""
            onSendMessage(ChatMessage(text, false, isHistory = false, agentKey = query.queryAgentKey ?: ""))
            // The input is cleared and the keyboard hidden only after the message has been handed
            // to onSendMessage.
            bottomLayout.clearEditText()
            bottomLayout.hideKeyboard()
        }

        override fun onFillInput(query: QueryModel) {
            // Unlike onSendQuery, this returns without touching the input when both texts are
            // null.
            val text = query.querySendText ?: query.queryDesc ?: return
            bottomLayout.setEditText(text)
            bottomLayout.showKeyboard()
        }

        override fun onBubbleClick(bubble: BubbleModel) {
            bottomLayout.expandAgentTopic(bubble)
        }

        override fun onUnsupported(bubble: BubbleModel) {
            L.w(TAG, "runActiveService: unsupported bubbleActionCode=${bubble.bubbleActionCode}")
        }
    }

    /**
     * SEND_TOPIC 与 report 共用，按 queryActionType 二选一：1 填充输入框，其他自动发送。
     */
    fun dispatchQuery(
        bottomLayout: AIHomeBottomLayout?,
        query: QueryModel,
        actions: Actions,
    ) {
        // The synthetic bubble carries only the query's agent, application and input-style fields.
        // dispatch has already called applyAgent with the clicked bubble, and this second call
        // with the query's values comes after it.
        val synthBubble = BubbleModel(
            agentKey = query.queryAgentKey,
            agentName = query.queryAgentName,
            applicationType = query.applicationType,
            applicationKey = query.applicationKey,
            inputStyle = query.inputStyle
        )
        // Only a queryActionType of exactly 1 fills the input; null or any other value sends the
        // query.
        when (query.queryActionType) {
            1 -> {
                bottomLayout?.fallbackFromVoiceInput()
                bottomLayout?.applyAgent(synthBubble)
                actions.onFillInput(query)
            }

            else -> {
                // Both branches call fallbackFromVoiceInput and applyAgent before the action, so
                // each handler runs after the layout has been updated.
                bottomLayout?.fallbackFromVoiceInput()
                bottomLayout?.applyAgent(synthBubble)
                actions.onSendQuery(query)
            }
        }
    }

    private const val TAG = "BubbleClickDispatcher"
}
