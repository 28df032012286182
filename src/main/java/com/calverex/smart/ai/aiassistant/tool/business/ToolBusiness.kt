/*
 * Builds a request from an API name, version and a map of post fields, then passes it to the
 * inherited asyncRequest, asking for a String result delivered to the listener.
 */
package com.calverex.smart.ai.aiassistant.tool.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams

class ToolBusiness : Business() {

    fun sendRequest(api: String, version: String, params: Map<String, Any>, listener: Business.ResultListener<String>) {
        val apiParams: ThingApiParams = ApiParams(api, version)
        // Each map entry becomes one post field under its own key.
        params.forEach { (key, value) ->
            apiParams.putPostData(key, value)
        }
        asyncRequest(apiParams, String::class.java, listener)
    }
}
