// Stand-in for the mini app engine: download states of sub packages by url (-1 failed, 0 none, 1 loading, 2 done). No package server stands behind it: states are what the engine's calls set.
package com.zenlanex.smart.gzlminiapp.core.download

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object GZLMiniAppPackageStateManager {
    private val states = ConcurrentHashMap<String, Int>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<IPackageStateListener>>()

    @JvmStatic
    fun getState(url: String): Int = states[url] ?: 0

    @JvmStatic
    fun setState(url: String, state: Int) {
        states[url] = state
        listeners[url]?.forEach { it.onStateChanged(state) }
        if (state == 2 || state == -1) {
            listeners.remove(url)
        }
    }

    @JvmStatic
    fun addStateListener(url: String, listener: IPackageStateListener) {
        listeners.getOrPut(url) { CopyOnWriteArrayList() }.add(listener)
    }
}
