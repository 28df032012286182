// Stand-in for the mini app engine's package loader: the packages of the mini apps the engine
// holds are all present, so a page's service script "runs" at once (no JS runtime stands behind it).
package com.zenlanex.smart.gzlminiapp.core.app

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack

object GZLMiniAppPackage {
    const val PAGE_FRAME_FILE = "page-frame.html"

    class ServiceJsResult(val isSuccess: Boolean, val errorMessage: String? = null)

    @JvmStatic
    fun isPackageReady(info: MiniAppInfo?, url: String?): Boolean = info != null

    @JvmStatic
    fun getPackageDownloadUrl(info: MiniAppInfo?, url: String?): String? = null

    @JvmStatic
    fun downloadPackageSync(miniApp: MiniApp?, info: MiniAppInfo?, url: String?): Int = if (info != null) 90909090 else -1

    @JvmStatic
    fun executeAppServiceJs(miniApp: MiniApp?, url: String?, callback: (ServiceJsResult?) -> Unit) {
        if (miniApp == null) {
            callback(ServiceJsResult(false, "no mini app"))
            return
        }
        StartStepTrack.onPackageReady(miniApp)
        callback(ServiceJsResult(true))
        miniApp.markServiceLoaded()
        StartStepTrack.onJsLoaded(miniApp)
    }
}
