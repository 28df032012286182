// Stand-in for the mini app engine's JS service environment over the V8 runtime stand-in: a script
// loads when the runtime is there and the script has content; the runtime keeps it.
package com.zenlanex.smart.gzlminiapp.webview.service

import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread

class GZLServiceEnvironment<R : V8, O : V8Object> private constructor(private val factory: () -> R) {
    private val workerThread = JSWorkerThread()
    @Volatile
    private var runtime: R? = null

    fun preCreateJSRuntime(callback: (() -> Unit)?) {
        if (runtime == null) runtime = factory()
        callback?.invoke()
    }

    fun getJSWorkerThread(): JSWorkerThread = workerThread

    fun getRuntime(): R? = runtime

    fun loadScript(script: String): Boolean {
        val v8 = runtime ?: return false
        if (script.isBlank() || v8.isReleased) return false
        v8.executeVoidScript(script)
        return true
    }

    fun release() {
        runtime?.release()
    }

    companion object {
        @JvmStatic
        fun createWrapperV8Engine(): GZLServiceEnvironment<V8, V8Object> = GZLServiceEnvironment { V8.createV8Runtime() }
    }
}
