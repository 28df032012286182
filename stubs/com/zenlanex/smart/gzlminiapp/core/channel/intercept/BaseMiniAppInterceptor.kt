// Stand-in for the mini app engine: an interceptor of a mini app's API calls.
package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import com.calverex.android.universal.apimanager.intercept.ApiInterceptor
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext

abstract class BaseMiniAppInterceptor(async: Boolean) : ApiInterceptor<MiniAppInvokeContext, Any>(async)
