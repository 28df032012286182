// Stand-in for the mini app widget engine: reads a widget page url (godzilla://<miniAppId>/<page>).
package com.zenlanex.smart.gzlminiapp.widget.sdk

import android.net.Uri

class GZLMiniWidgetDeployBuilder private constructor(private val url: String, private val type: Int) {

    /** The page the url names, or null when it names no mini app and page. */
    fun build(): GodzillaMiniWidgetDeploy? {
        val uri = Uri.parse(url)
        val miniAppId = uri.host
        val page = uri.path?.trimStart('/')
        if (uri.scheme != "godzilla" || miniAppId.isNullOrEmpty() || miniAppId == "null" || page.isNullOrEmpty()) {
            return null
        }
        return GodzillaMiniWidgetDeploy(miniAppId, page, type)
    }

    companion object {
        @JvmStatic
        fun create(url: String, type: Int) = GZLMiniWidgetDeployBuilder(url, type)
    }
}
