// Stand-in for the mini app engine's JS thread: no JS engine thread stands behind the runtime stand-in,
// so its work runs in order on the main looper.
package com.zenlanex.smart.gzlminiapp.core.thread

import android.os.Handler
import android.os.Looper

class JSWorkerThread {
    private val handler = Handler(Looper.getMainLooper())

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
