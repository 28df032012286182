/*
 * Central registry of guide-type observers, keyed first by biz source and then by guide type.
 * registerObserver stores an observer and calls its register. updateOperateBizSource marks which
 * biz source triggered an operation for a guide type, so only that observer's next check can
 * refresh. releaseObservers calls release on a biz source's observers and drops them.
 */
package com.calverex.smart.ai.aiassistant.homecard.observer

import androidx.collection.ArrayMap
import com.calverex.smart.android.common.utils.L
import java.util.concurrent.ConcurrentHashMap

object GuideTypeObserverManage {

    /**
     * bizSource --> { guideType --> Observer }
     */
    private val observersByBizSource: MutableMap<Int?, MutableMap<String, AbsGuiTypeObserver>> =
        ArrayMap()

    fun releaseObservers(bizSource: Int) {
        observersByBizSource[bizSource]?.forEach { (_, observer) ->
            observer.release()
        }
        observersByBizSource.remove(bizSource)
    }

    fun getObserver(bizSource: Int, guideType: String): AbsGuiTypeObserver? {
        return observersByBizSource[bizSource]?.get(guideType)
    }

    fun getObservers(bizSource: Int): MutableMap<String, AbsGuiTypeObserver>? {
        return observersByBizSource[bizSource]
    }

    /**
     * For the matching biz source, the observer is started if needed and records opBizSource. The
     * same guide type under every other biz source has its record cleared. For example,
     * opBizSource 2 for type X arms X under 2 and disarms X under 1.
     */
    fun updateOperateBizSource(opBizSource: Int, guideType: String) {
        observersByBizSource.forEach { (bizSource, guideTypeObservers) ->
            guideTypeObservers.forEach { (type, observer) ->
                if (bizSource == opBizSource && type == guideType) {
                    if (!observer.isStarted()) {
                        observer.start()
                        L.i(
                            "AI_LOG_REFRESH_GuideTypeObserverManage",
                            "AbsGuiTypeObserver: guideType: $guideType, bizSource: $bizSource force start()"
                        )
                    }
                    observer.onOperateGuideBizSource(opBizSource)
                } else if (type == guideType) {
                    observer.resetOperateGuideBizSource()
                }
            }
        }
    }

    /**
     * Registering the same biz source and guide type again replaces the stored observer without
     * releasing the old one, and register runs on the new one.
     */
    fun registerObserver(bizSource: Int, guideType: String, observer: AbsGuiTypeObserver) {
        if (observersByBizSource.containsKey(bizSource)) {
            observersByBizSource[bizSource]?.let { guideTypeObservers ->
                guideTypeObservers[guideType] = observer
            }
        } else {
            val guideTypeObservers: MutableMap<String, AbsGuiTypeObserver>
                    = ConcurrentHashMap()
            guideTypeObservers[guideType] = observer
            observersByBizSource[bizSource] = guideTypeObservers
        }
        observer.register()
        L.i(
            "AI_LOG_REFRESH_GuideTypeObserverManage",
            "registerGuideTypeObserver(bizSource=$bizSource): register guideType=${observer.guideType}, observer: ${observer.javaClass.simpleName}"
        )
    }
}
