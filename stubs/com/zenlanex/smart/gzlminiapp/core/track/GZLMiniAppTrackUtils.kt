// Stand-in for the mini app engine: page tracking, written to the log.
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

object GZLMiniAppTrackUtils {
    @JvmStatic
    fun trackLowMemory(miniAppId: String?, ratio: Double, pagePath: String?) {
        GZLLog.info(TAG, "low memory $miniAppId $ratio $pagePath")
    }

    @JvmStatic
    fun trackPageFinished(miniApp: MiniApp, pagePath: String?) {
        GZLLog.info(TAG, "page finished ${miniApp.miniAppId} $pagePath")
    }

    @JvmStatic
    fun trackPageDrawFinished(miniApp: MiniApp?) {
        GZLLog.info(TAG, "page drawn ${miniApp?.miniAppId}")
    }

    @JvmStatic
    fun trackCreateView(miniAppId: String?) {
        GZLLog.info(TAG, "create view $miniAppId")
    }

    @JvmStatic
    fun trackEvent(name: String, miniApp: MiniApp?, params: Map<String, Any?>) {
        GZLLog.info(TAG, "$name ${miniApp?.miniAppId} $params")
    }

    @JvmStatic
    fun trackAppServiceLoaded(miniAppId: String?) {
        GZLLog.info(TAG, "app service loaded $miniAppId")
    }

    @JvmStatic
    fun trackFirstScreenRendered(miniApp: MiniApp?) {
        GZLLog.info(TAG, "first screen rendered ${miniApp?.miniAppId}")
    }

    @JvmStatic
    fun trackMiniAppOpen(miniApp: MiniApp?) {
        GZLLog.info(TAG, "open ${miniApp?.miniAppId}")
    }

    @JvmStatic
    fun trackCacheInvalid(miniApp: MiniApp?, jumpType: Int) {
        GZLLog.info(TAG, "cache invalid ${miniApp?.miniAppId} $jumpType")
    }

    private const val TAG = "GZLMiniAppTrack"
}
