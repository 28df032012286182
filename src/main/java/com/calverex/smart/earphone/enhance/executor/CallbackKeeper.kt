package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * The callbacks of the pending start, stop, pause and resume calls per device; each is answered
 * once.
 */
object CallbackKeeper {
    private val callbacks = ConcurrentHashMap<String, IResultCallback>()
    private val audioSources = ConcurrentHashMap<String, Int>()

    fun record(devId: String, audioSource: Int?, action: String, callback: IResultCallback?) {
        audioSource?.let { audioSources[devId] = it }
        if (callback == null) {
            callbacks.remove(key(devId, action))
        } else {
            callbacks[key(devId, action)] = callback
        }
    }

    fun getCallback(devId: String, action: String): IResultCallback? = callbacks.remove(key(devId, action))

    /** Takes every waiting callback of a device. */
    fun removeAll(devId: String): List<IResultCallback> =
        callbacks.keys.filter { it.startsWith("$devId#") }.mapNotNull { callbacks.remove(it) }

    fun audioSource(devId: String): Int? = audioSources[devId]

    private fun key(devId: String, action: String) = "$devId#$action"
}
