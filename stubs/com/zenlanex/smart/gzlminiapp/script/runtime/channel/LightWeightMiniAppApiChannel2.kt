// Stand-in for the mini app engine's API invoker: runs a page's call through the whitelist and
// file-path interceptors on the channel's thread, then calls the UNI plugin's method by name
// (its object parameter parsed from the call's JSON, its callbacks answering success or fail).
package com.zenlanex.smart.gzlminiapp.script.runtime.channel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.android.universal.apimanager.ApiManager
import com.calverex.android.universal.apimanager.TUNIApiManager
import com.calverex.android.universal.apimanager.TUNIApiManagerV1
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeParams
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.android.universal.apimanager2.ApiInvoker
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.channel.ApiParamSpec
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import com.zenlanex.smart.gzlminiapp.core.channel.BaseMiniAppApiChannel
import com.zenlanex.smart.gzlminiapp.core.channel.JsonPayload
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.ApiWhitelistInterceptor
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.BaseMiniAppInterceptor
import com.zenlanex.smart.gzlminiapp.core.channel.intercept.FilePathInterceptor
import java.lang.reflect.InvocationTargetException

abstract class LightWeightMiniAppApiChannel2(miniApp: MiniApp, miniappContext: MiniAppContext) :
    BaseMiniAppApiChannel(miniApp, miniappContext), Loggable by Tag("LightWeightMiniAppApiChannel") {

    override val apiInvoker = ApiInvoker<MiniAppContext>("api-" + miniApp.miniAppId)
    override val apiManager: ApiManager<*, *, *> = TUNIApiManagerV1()
    private val interceptors: List<BaseMiniAppInterceptor> = listOf(ApiWhitelistInterceptor(), FilePathInterceptor())

    override fun invoke(param: ApiParamSpec, callback: (ApiResultSpec) -> Unit) {
        apiInvoker.getHandler().post {
            if (apiInvoker.isReleased()) return@post
            val json = param.params?.let { JSON.parseObject(it) }
            val context = MiniAppInvokeContext(miniappContext, param, json?.let { InvokeParams(JsonPayload(it)) })
            val chain = object : InvokeChain<MiniAppInvokeContext, Any>(false, interceptors.iterator()) {
                override fun execute(context: MiniAppInvokeContext) = callPlugin(context, json)
            }
            chain.proceed(context).evaluate(object : Deferred.ValueCallback<InvokeResult<Any>> {
                override fun onValue(value: InvokeResult<Any>) {
                    callback(ApiResultSpec.ofString(JSON.toJSONString(value.value), value.success))
                }
            })
        }
    }

    private fun callPlugin(context: MiniAppInvokeContext, json: JSONObject?) = object : Deferred<InvokeResult<Any>>() {
        override fun onEvaluate(callback: ValueCallback<InvokeResult<Any>>) {
            val plugin = TUNIApiManager.getPlugin(miniappContext, context.pluginName())
            val method = plugin?.javaClass?.methods?.firstOrNull { it.name == context.methodName() }
            if (plugin == null || method == null) {
                context.fail(TUNIPluginError.MINIAPP_API_NO_PERMISSION).evaluate(callback)
                return
            }
            var callbacks = 0
            val args = method.parameterTypes.map { type ->
                if (ITUNIChannelCallback::class.java.isAssignableFrom(type)) {
                    val success = callbacks++ == 0
                    ITUNIChannelCallback<Any> { result ->
                        callback.onValue(InvokeResult(JsonPayload(JSON.parse(result)), success))
                    }
                } else {
                    json?.toJavaObject(type)
                }
            }
            try {
                method.invoke(plugin, *args.toTypedArray())
            } catch (e: InvocationTargetException) {
                logE("${context.pluginName()}.${context.methodName()} failed: ${e.cause}")
            }
        }
    }
}
