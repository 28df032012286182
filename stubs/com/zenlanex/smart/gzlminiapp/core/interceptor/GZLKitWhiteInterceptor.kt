// Stand-in for the mini app engine: the APIs that only listed mini apps may call, as the kit config set them.
package com.zenlanex.smart.gzlminiapp.core.interceptor

import java.util.concurrent.ConcurrentHashMap

object GZLKitWhiteInterceptor {
    class ApiWhiteList(val allowedMiniAppIds: Set<String>)

    private val whiteLists = ConcurrentHashMap<String, ApiWhiteList>()

    @JvmStatic
    fun apiWhiteListMap(): Map<String, ApiWhiteList>? = whiteLists.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun setApiWhiteList(apiName: String, allowedMiniAppIds: Set<String>?) {
        if (allowedMiniAppIds == null) whiteLists.remove(apiName)
        else whiteLists[apiName] = ApiWhiteList(allowedMiniAppIds)
    }
}
