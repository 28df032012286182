/*
 * Runs a call through a series of interceptors and then through execute. proceed takes the next
 * eligible interceptor from the shared iterator. It returns a Deferred that, when evaluated, hands
 * the chain to that interceptor, which calls proceed again to go on. The iterator is consumed as
 * the chain advances, so a chain walks its interceptors once.
 */
package com.calverex.android.universal.apimanager.intercept

abstract class InvokeChain<CONTEXT, RESULT>(
    @JvmField val isSync: Boolean,
    @JvmField val interceptors: Iterator<ApiInterceptor<CONTEXT, RESULT>>
) where CONTEXT : InvokeContext<*> {

    abstract fun execute(context: CONTEXT): Deferred<InvokeResult<RESULT>>

    /**
     * Returns null when the iterator is exhausted or when only async interceptors remain on a
     * chain whose isSync is false.
     */
    fun nextInterceptor():ApiInterceptor<CONTEXT, RESULT> ?= interceptors.takeIf { it.hasNext() }?.let {
        var value : ApiInterceptor<CONTEXT, RESULT> ?= null
        while (it.hasNext()) {
            val next = it.next()
            if (!next.async || this.isSync) {
                value = next
                break
            }
        }
        value
    }

    /**
     * The interceptor is taken from the iterator now, but it runs only when the returned Deferred
     * is evaluated.
     */
    fun proceed(context: CONTEXT): Deferred<InvokeResult<RESULT>> = when (val interceptor = this.nextInterceptor()) {
        null -> this.execute(context)
        else -> InterceptedDeferred(interceptor, context)
    }

    inner class InterceptedDeferred(
        @JvmField val interceptor: ApiInterceptor<CONTEXT, RESULT>,
        @JvmField val context: CONTEXT
    ) : Deferred<InvokeResult<RESULT>>() {
        override fun onEvaluate(callback: Deferred.ValueCallback<InvokeResult<RESULT>>) {
            interceptor.intercept(context, this@InvokeChain).evaluate(callback)
        }
    }
}
