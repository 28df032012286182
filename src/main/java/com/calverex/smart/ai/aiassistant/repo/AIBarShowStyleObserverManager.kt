/*
 * Keeps the observers of the AI bar show style, pushes a new style to them on the main thread, and
 * reports clicks on the style switch. notifyChanged compares the new style against
 * AIChatEntryDisplayModeCache, notifies only on a change, and then stores the new style. The
 * stored style therefore decides whether a later call counts as a change.
 */
package com.calverex.smart.ai.aiassistant.repo

import android.os.Handler
import android.os.Looper
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.assistant.api.AIBarShowStyleChangeObserver
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 管理 AI Bar 浮层/Append 样式变更的订阅与通知。
 */
object AIBarShowStyleObserverManager {
    // 浮层/Append 样式变化订阅者列表
    private val observers = CopyOnWriteArrayList<AIBarShowStyleChangeObserver>()

    // 主线程 Handler，保证 notifyChanged 在主线程执行
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 上报样式切换点击埋点。
     */
    fun trackStyleClick(deviceType: AIBarShowStyle) {
        // APPEND is reported as "bottom"; every other style is reported as "float".
        val positionType =if (deviceType == AIBarShowStyle.APPEND) "bottom" else "float"
        AiStatUtils.reportAiEvent(
            "thing_jnprIwQynJBBs0glBobHfNGwM620MB3a",
            "card_click",
            mapOf(
                "event_type" to "dialog_click",
                "position_info" to mapOf(
                    "position_type" to "dev_control",
                    "position" to positionType
                )
            )
        )
    }
    /**
     * 通知订阅者浮层/Append 模式发生变化。
     */
    fun notifyChanged(style: AIBarShowStyle) {
        // The style is saved even when unchanged, and because getDisplayStyle returns FLOAT when
        // the ratio is unsupported, notifying FLOAT in that case never reaches observers.
        val dispatch = {
            if (AIChatEntryDisplayModeCache.getDisplayStyle() != style) {
                // 只有变化时才通知
                observers.forEach {
                    // A failing observer is logged and the remaining observers still get the call.
                    try {
                        it.onShowStyleChanged(style)
                    } catch (e: Exception) {
                        L.e("AI_LOG", "AIBarShowStyleObserver notify error", e)
                    }
                }
            }
            AIChatEntryDisplayModeCache.saveDisplayStyle(style)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 当前线程是主线程，直接执行
            dispatch()
        } else {
            // 非主线程，通过主线程 Handler 执行
            mainHandler.post(dispatch)
        }
    }

    /**
     * 添加浮层/Append 模式变更监听器。
     */
    fun addObserver(observer: AIBarShowStyleChangeObserver) {
        // Skipping duplicates keeps an observer from being called twice for one change.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    /**
     * 移除浮层/Append 模式变更监听器。
     */
    fun removeObserver(observer: AIBarShowStyleChangeObserver) {
        observers.remove(observer)
    }
}
