// Stand-in for the mini app engine: the page container as the engine's APIs see it.
package com.zenlanex.smart.gzlminiapp.core.api.container

import android.view.View
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage

interface IContainerView {
    fun getCurrentPageView(): View?
    fun getCurrentWebViewPage(): IWebViewPage?
    fun getCurrentPageId(): String?
    fun showStatusBar()
    fun hideStatusBar()
}
