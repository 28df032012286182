/*
 * Notifies registered observers when the flow-storey type changes, and reports home-button click
 * events. dispatchTypeChange compares the new type with AbFlowStoreyUserCache.getCurrentType. It
 * then stores the type through saveType and calls each observer in turn. addObserver and
 * removeObserver maintain the list that dispatch walks.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.assistant.api.AbFlowStoreyTypeChangeObserver
import com.calverex.smart.ai.assistant.data.AbFlowStoreyType
import com.calverex.smart.android.common.utils.L
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 流量楼层 abTest 数据变更通知管理
 */
object AbFlowStoreyTypeObserverManager {
    /**
     * The copy-on-write list lets observers add or remove themselves during dispatch without a
     * ConcurrentModificationException, because the loop walks the snapshot taken when it began.
     */
    private val observers: CopyOnWriteArrayList<AbFlowStoreyTypeChangeObserver> = CopyOnWriteArrayList<AbFlowStoreyTypeChangeObserver>()

    /**
     * 用户首页点击机灵按钮上报事件
     * @param homeType 当前用户点击的机灵类型
     */
    @Deprecated(message = "")
    fun trackHomeTypeClick(homeType: AbFlowStoreyType) {
        // PLAN_B 上报 top，其余上报 top_right
        val position: String = if (homeType == AbFlowStoreyType.PLAN_B) {
            "top"
        } else {
            "top_right"
        }

        val positionInfo: Map<String, Any> = mapOf(
            "position_type" to "home",
            "position" to position
        )
        val clickParams: Map<String, Any> = mapOf(
            "event_type" to "dialog_click",
            "position_info" to positionInfo
        )

        AiStatUtils.reportAiEvent("thing_jnprIwQynJBBs0glBobHfNGwM620MB3a", "card_click", clickParams)
    }

    /**
     * 类型变更时保存新类型并通知所有观察者
     */
    @Deprecated(message = "")
    fun dispatchTypeChange(type: AbFlowStoreyType) {
        // getCurrentType yields only CONTROL or PLAN_B, taken from the pad check or the committed
        // flow-storey items. A type that matches it returns before anything is saved or notified.
        if (type == AbFlowStoreyUserCache.getCurrentType()) {
            return
        }
        AbFlowStoreyUserCache.saveType(type)
        for (observer in observers) {
            // An observer that throws is logged and skipped, so the remaining observers are still
            // notified.
            try {
                observer.onTypeChanged(type)
            } catch (e: java.lang.Exception) {
                L.e("AI_LOG", "AbFlowStoreyTypeObserver notify error", e)
            }
        }
    }

    @Deprecated(message = "")
    fun addObserver(observer: AbFlowStoreyTypeChangeObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    @Deprecated(message = "")
    fun removeObserver(observer: AbFlowStoreyTypeChangeObserver) {
        observers.remove(observer)
    }
}
