/*
 * prepareForPage announces the next page's id. preloadWebView builds a view for it ahead of time
 * and records the system configuration. getWebView hands that view out once, building a fresh one
 * when none is prepared or the configuration has changed since.
 */
package com.zenlanex.smart.gzlminiapp.webview.web

import android.content.res.Resources
import android.widget.LinearLayout
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/**
 * The web view pool that prepares one view per page id ahead of the page; off unless enabled, and
 * WebViewPool hands its work over to it when it is on.
 */
object WebViewPool2 {
    @Volatile
    var enabled = false

    private val prepared = LinkedHashMap<Int, GZLConfigWebview>()
    private var nextPageId = 0

    fun isEnabled(): Boolean = enabled

    @Synchronized
    fun prepareForPage(pageId: Int) {
        nextPageId = pageId
    }

    @Synchronized
    fun preloadWebView(isNewPackage: Boolean, pageId: Int) {
        // With nextPageId 5, preloadWebView(false, 3) prepares page 5. An id that is already
        // prepared is skipped.
        val id = maxOf(pageId, nextPageId)
        if (prepared.containsKey(id)) return
        create(isNewPackage, id.toString())?.let { prepared[id] = GZLConfigWebview(it, Resources.getSystem().configuration) }
    }

    @Synchronized
    fun getWebView(isNewPackage: Boolean, pageId: String): GZLWebView? {
        val config = pageId.toIntOrNull()?.let { prepared.remove(it) }
        // A stale view is dropped, not kept. A page id that isn't a number always gets a new view.
        return config?.takeIf { !it.isConfigChanged(Resources.getSystem().configuration) }?.webView
            ?: create(isNewPackage, pageId)
    }

    fun createNotPreloadWebView(isNewPackage: Boolean, pageId: String): GZLWebView? = create(isNewPackage, pageId)

    @Synchronized
    fun reset() {
        prepared.clear()
        nextPageId = 0
    }

    private fun create(isNewPackage: Boolean, pageId: String): GZLWebView? = try {
        GZLWebView(GZLMiniAppUtil.getContext(), isNewPackage, pageId).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
    } catch (e: Throwable) {
        // Any failure while building yields null.
        null
    }
}
