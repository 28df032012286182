/*
 * Every setter returns the builder so calls chain, and each field starts null and may be set back
 * to null. The getters return what was last set. Instances come only from create, since the
 * constructor is private.
 */
package com.zenlanex.smart.gzlminiapp.widget.open

import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetErrorCallback
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback

/** One mini app page to deploy in a widget: its url or its code, and the callbacks of its life. */
class WidgetDeployCreatorBuilder private constructor() {
    private var pageUrl: String? = null
    private var code: String? = null
    private var lifecycle: IGodzillaMiniWidgetLifecycleCallback? = null
    private var error: IGodzillaMiniWidgetErrorCallback? = null

    fun setUrl(url: String?) = apply { pageUrl = url }

    fun getUrl(): String? = pageUrl

    /**
     * The code is stored apart from the url. Both may be set, and this class doesn't choose
     * between them.
     */
    fun setHaCode(haCode: String?) = apply { code = haCode }

    fun getHaCode(): String? = code

    fun setLifecycleCallback(callback: IGodzillaMiniWidgetLifecycleCallback?) = apply { lifecycle = callback }

    fun getLifecycleCallback(): IGodzillaMiniWidgetLifecycleCallback? = lifecycle

    fun setErrorCallback(callback: IGodzillaMiniWidgetErrorCallback?) = apply { error = callback }

    fun getErrorCallback(): IGodzillaMiniWidgetErrorCallback? = error

    companion object {
        @JvmStatic
        fun create() = WidgetDeployCreatorBuilder()
    }
}
