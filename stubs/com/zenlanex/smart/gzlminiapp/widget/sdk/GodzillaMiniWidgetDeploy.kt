// Stand-in for the mini app widget engine: one page of a widget (godzilla://<miniAppId>/<page>)
// and the callbacks of its life.
package com.zenlanex.smart.gzlminiapp.widget.sdk

import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetErrorCallback
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback

class GodzillaMiniWidgetDeploy(val miniAppId: String, val pagePath: String, val type: Int) {
    val style = GodzillaMiniWidgetStyle()

    fun getId(): String = miniAppId

    fun getPath(): String = pagePath

    fun getSize(): Int = type

    var lifecycleCallback: IGodzillaMiniWidgetLifecycleCallback? = null
        private set
    var errorCallback: IGodzillaMiniWidgetErrorCallback? = null
        private set

    fun setLifecycleCallback(callback: IGodzillaMiniWidgetLifecycleCallback?) {
        lifecycleCallback = callback
    }

    fun setErrorCallback(callback: IGodzillaMiniWidgetErrorCallback?) {
        errorCallback = callback
    }
}
