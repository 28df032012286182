/*
 * Listens on the mini-app notification service for the inspiration notification. It registers the
 * listener when the lifecycle owner is created and removes the same instance when it is destroyed.
 * A payload whose udid matches BubbleClickDispatcher.currentPageUdid is parsed into a BubbleModel
 * and sent to BubbleClickDispatcher.dispatch, using chat actions built from this object's layout
 * and send callback. Other names, non-map payloads, mismatched udids, and missing or unparsable
 * bubbleJson are logged and dropped.
 */
package com.calverex.smart.ai.aiassistant.ui.bubble

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppNotificationService
import com.zenlanex.smart.gzlminiapp.open.callback.MiniAppNotificationListener
import com.calverex.smart.ai.aiassistant.ui.AIHomeBottomLayout
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf

/**
 * 监听小程序通知总线的 "kInspirationSendNotification" 通知。
 *
 * 小程序侧通过此通道把 inspiration（气泡形态）回传给 Host。
 *
 * payload 结构（Map）：
 *  - udid: 当前页面 udid，用于同源过滤，仅处理自己页面的通知。
 *  - bubbleJson: 可解析为 BubbleModel 的数据。
 */
class MiniAppNotificationManager(
    private val context: Context,
    private val bottomLayout: AIHomeBottomLayout,
    private val onSendMessage: (ChatMessage) -> Unit,
) : DefaultLifecycleObserver {

    /**
     * The listener is kept in a field so that onDestroy removes the very instance onCreate added.
     */
    private val listener = MiniAppNotificationListener { name, payload ->
        L.i(TAG, "Received mini app notification: name=$name, payload=$payload")
        if (name == "kInspirationSendNotification" && payload is Map<*, *>) {
            handleInspirationSend(payload)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // If the service lookup yields null, nothing is registered and no notification will
        // arrive.
        serviceOf<AbsMiniAppNotificationService>()
            ?.addNotificationListener("kInspirationSendNotification", listener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        serviceOf<AbsMiniAppNotificationService>()
            ?.removeNotificationListener("kInspirationSendNotification", listener)
    }

    private fun handleInspirationSend(payload: Map<*, *>) {
        val udid = payload["udid"] as? String
        // A non-string udid becomes null, and a null udid passes only while currentPageUdid is
        // also null.
        if (udid != BubbleClickDispatcher.currentPageUdid) {
            L.i(
                TAG,
                "udid mismatch: payload=$udid, page=${BubbleClickDispatcher.currentPageUdid}, skip"
            )
            return
        }
        val rawBubbleJson = payload["bubbleJson"]
        if (rawBubbleJson == null) {
            L.w(TAG, "bubbleJson is null, skip")
            return
        }
        val bubble = runCatching {
            // The raw value is serialized to JSON text and then parsed as a BubbleModel. Any
            // exception is logged and makes the method return.
            JSON.parseObject(JSON.toJSONString(rawBubbleJson), BubbleModel::class.java)
        }.onFailure {
            L.e(TAG, "parse bubbleJson failed: ${it.message}")
        }.getOrNull() ?: return

        L.i(TAG, "handleInspirationSend: udid=$udid, bubbleId=${bubble.bubbleId}")
        // utmRtid and bizSource are not passed, so both take their null defaults. A new Actions is
        // built for each notification.
        BubbleClickDispatcher.dispatch(
            context = context,
            bottomLayout = bottomLayout,
            bubble = bubble,
            actions = BubbleClickDispatcher.buildChatActions(bottomLayout, onSendMessage)
        )
    }

    companion object {
        private const val TAG = "MiniAppNotificationMgr"
    }
}
