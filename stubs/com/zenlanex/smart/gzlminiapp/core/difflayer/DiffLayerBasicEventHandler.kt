// Stand-in for the mini app engine: the pages whose native views sit under the web view, per mini app.
package com.zenlanex.smart.gzlminiapp.core.difflayer

import androidx.lifecycle.DefaultLifecycleObserver
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import java.util.concurrent.ConcurrentHashMap

class DiffLayerBasicEventHandler private constructor() {
    private val managers = ConcurrentHashMap<String, DiffLayerPageManager>()

    fun getPageManager(miniAppId: String?, extraId: String?): DiffLayerPageManager? = managers[key(miniAppId, extraId)]

    fun createPageManager(miniApp: MiniApp): DiffLayerPageManager =
        managers.getOrPut(key(miniApp.miniAppId, miniApp.getExtraId())) { DiffLayerPageManager() }

    private fun key(miniAppId: String?, extraId: String?) = "$miniAppId#$extraId"

    class DiffLayerPageManager {
        private val pages = ConcurrentHashMap<String, DiffLayerPage>()

        fun getPage(pageId: String?): DiffLayerPage? = pageId?.let { pages[it] }

        fun createPage(pageId: String): DiffLayerPage = pages.getOrPut(pageId) { DiffLayerPage(pageId) }
    }

    class DiffLayerPage(val pageId: String) : DefaultLifecycleObserver

    companion object {
        private val INSTANCE = DiffLayerBasicEventHandler()

        @JvmStatic
        fun getInstance(): DiffLayerBasicEventHandler = INSTANCE
    }
}
