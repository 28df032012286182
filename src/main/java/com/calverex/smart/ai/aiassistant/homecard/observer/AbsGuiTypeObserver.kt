/*
 * Base for observers that tie one guide type to one biz source and ask the assistant service to
 * refresh that guide type. checkNotifyRefreshAction sends a refresh only after start has set the
 * started flag and onOperateGuideBizSource has recorded an operating biz source equal to this
 * observer's own. It clears that record before notifying, so each later refresh needs a new
 * operation.
 */
package com.calverex.smart.ai.aiassistant.homecard.observer

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import kotlinx.coroutines.CoroutineScope

abstract class AbsGuiTypeObserver(
    val guideType: String,
    val scope: CoroutineScope,
    val bizSource: Int?
) {
    private var started = false

    abstract fun register()

    abstract fun release()

    fun isStarted(): Boolean = started

    /**
     * Asks the assistant to refresh this guide type when started and the operating biz source matches.
     */
    fun checkNotifyRefreshAction() {
        // With a null bizSource this check also passes while no operation is recorded, because
        // both sides are null.
        if (isStarted() && operateGuideBizSource == bizSource) {
            resetOperateGuideBizSource()
            serviceOf<AIAssistantEnableService>()?.notifyGuideTypeRefresh(guideType, bizSource)
        } else {
            L.w(
                "AI_LOG_REFRESH_AbsGuiTypeObserver",
                "checkNotifyRefreshAction: guideType=$guideType, bizSource=$bizSource, operateGuideBizSource=${operateGuideBizSource}, start=${isStarted()}"
            )
        }
    }

    open fun start() {
        started = true
        L.i("AI_LOG_REFRESH_AbsGuiTypeObserver", "start: guideType=$guideType, start=${isStarted()}")
    }

    open fun stop() {
        started = false
        L.w("AI_LOG_REFRESH_AbsGuiTypeObserver", "stop: guideType=$guideType, start=${isStarted()}")
    }

    /**
     * Set by GuideTypeObserverManage.updateOperateBizSource; null means no operation is pending
     * for this observer.
     */
    private var operateGuideBizSource: Int? = null

    fun onOperateGuideBizSource(opBizSource: Int?) {
        operateGuideBizSource = opBizSource
        L.i(
            "AI_LOG_REFRESH_AbsGuiTypeObserver",
            "onOperateGuideBizSource: guideType=$guideType, bizSource=$bizSource, operateGuideBizSource=${operateGuideBizSource}"
        )
    }

    fun resetOperateGuideBizSource() {
        operateGuideBizSource = null
        L.i(
            "AI_LOG_REFRESH_AbsGuiTypeObserver",
            "resetOperateGuideBizSource: guideType=$guideType, bizSource=$bizSource, operateGuideBizSource=${operateGuideBizSource}"
        )
    }
}
