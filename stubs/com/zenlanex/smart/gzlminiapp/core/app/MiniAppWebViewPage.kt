// Stand-in for the mini app engine's page renderer: a web view (the pool's for its page id) that shows the page's mini app name
// and path, as no JS framework renders the page's own markup here.
package com.zenlanex.smart.gzlminiapp.core.app

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.channel.ApiParamSpec
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import android.text.TextUtils
import android.webkit.WebView
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack

class MiniAppWebViewPage(context: Context, private val webView: WebView = WebView(context)) : IWebViewPage {
    private var listener: IWebViewPage.OnPageLoadListener? = null
    private var miniApp: MiniApp? = null
    private var pageId: String? = null
    private var url: String? = null
    private var lifecycleEvent = 0

    override fun getWebView(): WebView = webView

    override fun setOnPageLoadListener(listener: IWebViewPage.OnPageLoadListener?) {
        this.listener = listener
    }

    override fun dispatchLifecycleEvent(event: Int, data: Any?) {
        lifecycleEvent = event
    }

    override fun onThemeChanged(isDark: Boolean) {
    }

    override fun isBackIntercepted(): Boolean = false

    override fun isPreload(): Boolean = false

    override fun initPage(miniApp: MiniApp?, pageId: String?, url: String?, isFullscreen: Boolean) {
        this.miniApp = miniApp
        this.pageId = pageId
        this.url = url
    }

    fun getUrl(): String? = url

    /** A call the page's script makes to a UNI plugin; the answer comes back on the API thread. */
    fun invokeApi(pluginName: String, methodName: String, params: String?, callback: (ApiResultSpec) -> Unit) {
        miniApp?.getMiniAppContext()?.publicApiChannel?.invoke(ApiParamSpec(pluginName, methodName, params), callback)
    }

    /** The text the page shows. */
    fun getPageText(): String? = miniApp?.pageText(url)

    override fun loadUrl() {
        val start = System.currentTimeMillis()
        listener?.onPageStarted()
        val text = TextUtils.htmlEncode(getPageText().orEmpty()).replace("\n", "<br/>")
        webView.loadDataWithBaseURL(null, "<html><body><h3>$text</h3></body></html>", "text/html", "utf-8", null)
        webView.post {
            pageId?.let { miniApp?.loadStateManager()?.setShowHolder(it, false) }
            listener?.onPageFinished()
            listener?.onRenderFinished(System.currentTimeMillis() - start)
            StartStepTrack.onFirstScreenRendered(miniApp)
        }
    }

    override fun onOrientationChange(orientation: String) {
        notifyResize()
    }

    override fun notifyResize() {
        webView.requestLayout()
    }
}
