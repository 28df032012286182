/*
 * Rejects a mini app's plugin call, with a no-permission error, when the API (named as
 * plugin.method) has a whitelist that lacks the calling mini app's id. Otherwise it passes the
 * context down the invoke chain unchanged.
 */
package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.interceptor.GZLKitWhiteInterceptor
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

class ApiWhitelistInterceptor : BaseMiniAppInterceptor(false), Loggable by Tag("ApiWhitelistInterceptor") {

    override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>
    ): Deferred<InvokeResult<Any>> {
        // The lookup key is the plugin and method names joined by a dot, such as "P.m".
        val apiName = "${context.pluginName()}.${context.methodName()}"

        // An API with a whitelist may only be called by the mini apps listed in it
        val apiWhitelists = GZLKitWhiteInterceptor.apiWhiteListMap()
        val whiteList = apiWhitelists?.get(apiName)
        // A null map, or no entry for this key, leaves the API open to every mini app, so only
        // APIs that have a list are checked.
        if (whiteList != null && !whiteList.allowedMiniAppIds.contains(context.miniAppId())) {
            if (isEnabled(LogType.E)) {
                logE("MiniApp ${context.miniAppId()} is not in whitelist of ${apiName}")
            }
            return context.fail(TUNIPluginError.MINIAPP_API_NO_PERMISSION)
        }

        return chain.proceed(context)
    }
}
