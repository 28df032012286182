// Stand-in for the mini app engine: mini apps kept with their page views for a quick reopen; the root page is the first page each holds.
package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Bundle
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import java.util.concurrent.ConcurrentHashMap

class MiniAppCacheUtil private constructor() {
    private val cache = ConcurrentHashMap<String, CachedMiniApp>()

    fun getCachedMiniApp(miniAppId: String?, extraId: String?): CachedMiniApp? = cache["$miniAppId#$extraId"]

    fun putCachedMiniApp(miniAppId: String?, extraId: String?, cached: CachedMiniApp) {
        cache["$miniAppId#$extraId"] = cached
    }

    fun removeCachedMiniApp(miniAppId: String?, extraId: String?) {
        cache.remove("$miniAppId#$extraId")
    }

    fun removeCachedMiniApp(cached: CachedMiniApp) {
        cache.values.remove(cached)
    }

    class CachedMiniApp @JvmOverloads constructor(private val miniApp: MiniApp? = null) {
        private val pages = LinkedHashMap<String, Pair<View?, IWebViewPage?>>()
        private val pageCaches = HashMap<String, Any>()

        fun putPage(pageId: String, view: View?, page: IWebViewPage?) {
            pages[pageId] = Pair(view, page)
        }

        fun getPageView(pageId: String): View? = pages[pageId]?.first

        fun getWebViewPage(pageId: String): IWebViewPage? = pages[pageId]?.second

        fun getMiniApp(): MiniApp? = miniApp

        /** 0 when a launch with this bundle shows the page the kept mini app shows, else 1 (it must open anew). */
        fun getJumpType(bundle: Bundle?): Int =
            if (bundle?.getString("miniPagePath").orEmpty() == miniApp?.getBoundPagePath().orEmpty()) 0 else 1

        fun isRootPage(pageId: String): Boolean = pages.keys.firstOrNull() == pageId

        fun getPageCache(pageId: String): Any? = pageCaches[pageId]

        fun putPageCache(pageId: String, value: Any) {
            pageCaches[pageId] = value
        }
    }

    companion object {
        private val INSTANCE = MiniAppCacheUtil()

        @JvmStatic
        fun getInstance(): MiniAppCacheUtil = INSTANCE
    }
}
