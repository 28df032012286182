/*
 * Reacts to global layout passes of an AIHomeBottomLayout and reports a height to heightListener
 * when the height of the visible bottom area changes. The chat edit layout is checked first, and
 * the quota exhausted layout only when the edit branch does not apply. So the edit height wins
 * when both are visible and both have changed.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.view.View
import android.view.ViewTreeObserver
import com.calverex.dimencompat.R
import com.calverex.smart.android.common.utils.L

/**
 * 监听底部输入区域的布局变化，高度变化时通知监听器
 */
class AIHomeBottomLayoutEnableAutoAdjust3 : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        layout.requestLayoutRefreshLater()

        val editH = layout.aiChatEditLayout.measuredHeight
        val quotaLackH = layout.quotaUsageExhaustedLayout.measuredHeight

        // 只在高度实际变化时调用监听器，避免重复调用
        if (layout.aiChatEditLayout.visibility == View.VISIBLE && lastEditHeight != editH) {
            // 仅拼接日志文本，未输出
            "onGlobalLayout, ai_chat_edit_layout height changed: $lastEditHeight -> $editH"
            // The reported value subtracts a dimension from the measured height; for example, 200
            // minus 40 gives 160.
            val aiHomeBottomInputLayoutH = editH - layout.context.resources.getDimensionPixelSize(
                R.dimen.u
            )
            L.i("AI_LOG_AIHomeBottomLayout", "onGlobalLayout, aiHomeBottomInputLayout solidH: " +
                "$aiHomeBottomInputLayoutH")
            lastEditHeight = editH
            // Zeroing the other stored height makes that layout report again the next time it
            // becomes visible.
            if (layout.quotaUsageExhaustedLayout.visibility != View.VISIBLE) lastQuotaHeight = 0
            try {
                heightListener?.invoke(aiHomeBottomInputLayoutH)
            } catch (e: Exception) {
                // 防止异常导致后续代码不执行
                L.e("AI_LOG_AIHomeBottomLayout", e.message, e)
            }
        } else if (layout.quotaUsageExhaustedLayout.visibility == View.VISIBLE && lastQuotaHeight != quotaLackH) {
            // 处理 ai_quota_usage_exhausted_layout 的高度变化（积分不足情况）
            // 仅拼接日志文本，未输出
            "onGlobalLayout, ai_quota_usage_exhausted_layout height changed: $lastQuotaHeight -> $quotaLackH"
            lastQuotaHeight = quotaLackH
            if (layout.aiChatEditLayout.visibility != View.VISIBLE) lastEditHeight = 0
            try {
                heightListener?.invoke(quotaLackH)
            } catch (e: Exception) {
                // 防止异常导致后续代码不执行
                L.e("AI_LOG_AIHomeBottomLayout", e.message, e)
            }
        }
    }

    /**
     * Must be assigned before the listener is added, or onGlobalLayout throws.
     */
    lateinit var layout: AIHomeBottomLayout
    var heightListener: ((height: Int) -> Unit)? = null
    var lastEditHeight = 0
    var lastQuotaHeight = 0
}
