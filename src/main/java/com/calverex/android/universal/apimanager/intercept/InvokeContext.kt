package com.calverex.android.universal.apimanager.intercept

/**
 * What an API call runs in: the caller's environment and the call's parameters.
 */
abstract class InvokeContext<ENV>(@JvmField val env: ENV, @JvmField val params: InvokeParams<*>)
