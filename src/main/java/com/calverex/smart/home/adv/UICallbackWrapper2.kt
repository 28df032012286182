/*
 * Wraps a SimpleCallback so its results always reach it on the main thread, running at once when
 * already there and posting to the main looper otherwise.
 */
package com.calverex.smart.home.adv

import android.os.Handler
import android.os.Looper

/**
 * Delivers the wrapped callback's results on the main thread.
 */
class UICallbackWrapper2<T>(private val callback: SimpleCallback<T>) : SimpleCallback<T> {

    private val handler = Handler(Looper.getMainLooper())

    override fun onSuccess(result: T) {
        runOnMain { callback.onSuccess(result) }
    }

    override fun onFailure(errorCode: String?, errorMsg: String?) {
        runOnMain { callback.onFailure(errorCode, errorMsg) }
    }

    private fun runOnMain(block: () -> Unit) {
        // Results that already arrive on the main thread run synchronously, before this call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
