/*
 * Defines one step of an InvokeChain; nextInterceptor skips interceptors flagged async unless that
 * chain has isSync set.
 */
package com.calverex.android.universal.apimanager.intercept

abstract class ApiInterceptor<CONTEXT : InvokeContext<*>, RESULT>(val async: Boolean) {

    /**
     * 拦截API调用过程
     * 在当前API拦截流程中，请啊用calls.proceed发送后续流程，并且可以对[InvokeResult]的结果进行修改(see [Deferred.Companion.transformValue])
     */
    abstract fun intercept(context: CONTEXT, calls: InvokeChain<CONTEXT, RESULT>): Deferred<InvokeResult<RESULT>>
}
