// Stand-in for the mini app engine: one API call as the interceptors see it.
package com.zenlanex.smart.gzlminiapp.core.channel

import com.alibaba.fastjson.JSONObject
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeContext
import com.calverex.android.universal.apimanager.intercept.InvokeParams
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

class MiniAppInvokeContext(
    env: MiniAppContext,
    private val param: ApiParamSpec,
    private val invokeParams: InvokeParams<Any>?,
) : InvokeContext<MiniAppContext>(env, invokeParams ?: InvokeParams(JsonPayload(null))) {

    fun pluginName(): String = param.pluginName

    fun methodName(): String = param.methodName

    fun miniAppId(): String = env.getMiniApp().miniAppId

    fun userId(): String? = GZLWrapper.getUid()

    fun params(): InvokeParams<Any>? = invokeParams

    fun fail(error: TUNIPluginError): Deferred<InvokeResult<Any>> {
        val body = JSONObject()
        body["errorCode"] = error.code
        body["errorMsg"] = error.msg
        return Deferred.value(InvokeResult(JsonPayload(body), false))
    }
}
