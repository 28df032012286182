// Stand-in for the mini app engine: the web view page that renders one page of a mini app.
package com.zenlanex.smart.gzlminiapp.core.api

import android.webkit.WebView
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

interface IWebViewPage {
    fun getWebView(): WebView?
    fun setOnPageLoadListener(listener: OnPageLoadListener?)
    fun dispatchLifecycleEvent(event: Int, data: Any?)
    fun onThemeChanged(isDark: Boolean)
    fun isBackIntercepted(): Boolean
    fun isPreload(): Boolean
    fun initPage(miniApp: MiniApp?, pageId: String?, url: String?, isFullscreen: Boolean)
    fun loadUrl()
    fun onOrientationChange(orientation: String)
    fun notifyResize()

    interface OnPageLoadListener {
        fun onPageStarted()
        fun onPageFinished()
        fun onRenderFinished(renderFirstTime: Long?)
    }
}
